/*
 * Holds an image resource id and a label for one confidence choice; toString returns the label, so
 * any view that renders items through toString shows the text.
 */
package de.elmero.meinsalus.home.flitz.setup;

public class Confidence {
    private int moodRes;
    private String text;

    public Confidence(int moodRes, String text) {
        this.moodRes = moodRes;
        this.text = text;
    }

    public int getMoodRes() {
        return moodRes;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return getText();
    }
}
