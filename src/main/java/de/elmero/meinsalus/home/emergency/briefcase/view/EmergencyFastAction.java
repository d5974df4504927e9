package de.elmero.meinsalus.home.emergency.briefcase.view;

/**
 * One row of the emergency briefcase, read from assets/emergency/fast_actions.json. The type picks
 * the row's kind (title, text, text_important, abstinence_counter, contacts, motivation_img_msg,
 * salus_msg, more); content holds the text of title and text rows.
 */
public class EmergencyFastAction {

    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
