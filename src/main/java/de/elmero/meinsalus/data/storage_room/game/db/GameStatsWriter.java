/*
 * Parses a JSON game result into a GameStats row and saves it through GameStatsRepository. The raw
 * string is stored unchanged, wins and losses are counted from the boolean "results" array, and
 * the average time is the sum of "times" divided by "rounds". Insert is the last step, so a
 * JSONException anywhere before it is printed and nothing is saved.
 */
package de.elmero.meinsalus.data.storage_room.game.db;

import android.content.Context;

import de.elmero.meinsalus.data.utils.CalendarUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameStatsWriter {

    public static void writeNewStats(Context context, String resultData) {

        try {
            GameStats gameStats = new GameStats();

            JSONObject j = new JSONObject(resultData);

            gameStats.jsonContent = resultData;
            gameStats.gameTime = CalendarUtils.getNow();

            // Results
            int wins = 0;
            int losses = 0;
            JSONArray results = j.getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                if (results.getBoolean(i)) {
                    wins++;
                } else {
                    losses++;
                }
            }
            gameStats.wins = wins;
            gameStats.losses = losses;

            // Times
            JSONArray times = j.getJSONArray("times");
            long sumTime = 0;
            for (int i = 0; i < times.length(); i++) {
                sumTime += times.getInt(i);
            }
            // Long integer division truncates: times 3, 4 and 6 with rounds 2 give 13 / 2 = 6.
            gameStats.avgTime = sumTime / j.getInt("rounds");

            // Save
            GameStatsRepository repo = new GameStatsRepository(context);
            repo.insert(gameStats);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
