/*
 * HEADER row carrying a string resource ID that WelcomeAdapter shows as header text.
 */
package de.elmero.meinsalus.home.welcome.rows;

public class HeaderRow extends WelcomeRow {
    private int textRes;

    public HeaderRow(int textRes) {
        super(Type.HEADER);
        this.textRes = textRes;

    }

    public int getTextRes() {
        return textRes;
    }
}
