/*
 * One tutorial step: the name of a view id, plus a title and text.
 */
package de.elmero.meinsalus.home.help;

public class SpotlightData {
    public String id;
    public String title;
    public String text;
}
