/*
 * Maps an integer mood score from 5 (highest) down to 0 to the label, tint colour and drawable
 * used to show it, and holds the shared date pattern for mood timestamps. The three lookups use
 * the same switch, and any score outside 0–5 falls through to a fallback value.
 */
package de.elmero.meinsalus.home.mood;

import android.content.Context;
import android.graphics.Color;

import de.elmero.meinsalus.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MoodViewUtils {

    /**
     * Shows day, month and year, then 24-hour time. It is built once at class load with the
     * default locale, so a later locale change is not picked up.
     */
    public static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("dd. MM. yyyy, HH:mm", Locale.getDefault());

    public static String getMoodTitleFromMoodType(Context context, int moodType){
        switch (moodType){
            case 5:
                return context.getString(R.string.mood_super_happy);
            case 4:
                return context.getString(R.string.mood_very_happy);
            case 3:
                return context.getString(R.string.mood_happy);
            case 2:
                return context.getString(R.string.mood_neutral);
            case 1:
                return context.getString(R.string.mood_sad);
            case 0:
                return context.getString(R.string.mood_very_sad);
        }
        // Scores outside 0–5 get this fixed literal instead of a localised string resource.
        return "Stimmung";
    }

    public static int getMoodImageColorFromMoodType(Context context, int moodType){
        switch (moodType){
            case 5:
                return context.getResources().getColor(R.color.mood_new_graph_super_happy);
            case 4:
                return context.getResources().getColor(R.color.mood_new_graph_very_happy);
            case 3:
                return context.getResources().getColor(R.color.mood_new_graph_happy);
            case 2:
                return context.getResources().getColor(R.color.mood_new_graph_neutral);
            case 1:
                return context.getResources().getColor(R.color.mood_new_graph_sad);
            case 0:
                return context.getResources().getColor(R.color.mood_new_graph_very_sad);
        }
        // Scores outside 0–5 are tinted opaque black.
        return Color.parseColor("#000000");
    }

    public static int getMoodImageFromMoodType(int pMood){
        switch (pMood){
            case 5:
                return R.drawable.moods_super_happy;
            case 4:
                return R.drawable.moods_very_happy;
            case 3:
                return R.drawable.moods_happy;
            case 2:
                return R.drawable.moods_neutral;
            case 1:
                return R.drawable.moods_sad;
            case 0:
                return R.drawable.moods_very_sad;
        }
        // -1 marks an out-of-range score; it is not a drawable id.
        return -1;
    }

}
