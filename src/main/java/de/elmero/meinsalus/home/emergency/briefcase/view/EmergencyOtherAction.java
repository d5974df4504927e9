package de.elmero.meinsalus.home.emergency.briefcase.view;

/**
 * One expandable suggestion of the briefcase, read from assets/emergency/other_actions.json.
 */
public class EmergencyOtherAction {

    private String header;
    private String content;

    /**
     * UI state only; transient keeps it out of the JSON.
     */
    private transient boolean expanded = false;

    public String getHeader() {
        return header;
    }

    public String getContent() {
        return content;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
