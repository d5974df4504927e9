/*
 * Keeps an in-memory list of activities read once from the bundled asset activities/data.json.
 * Each entry's last-use time is merged in from SettingUtils, and the list is sorted with the most
 * recent use first. getInstance creates one shared instance lazily and keeps only a weak reference
 * to the first Context. The getters filter, reorder or map that shared list. usedActivity stamps
 * the current time on one entry, saves it through SettingUtils and re-sorts, so later getters see
 * that entry first.
 */
package de.elmero.meinsalus.data.storage_room.mood.db;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.elmero.meinsalus.data.utils.CalendarUtils;
import de.elmero.meinsalus.data.utils.SettingUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ActivityRepository {

    private static final String LOG_TAG = "ActivityRepository";

    private static ActivityRepository instance;
    private WeakReference<Context> mContextReference;
    /**
     * Stays null if opening or reading the asset throws an IOException.
     */
    private List<Activity> mActivities;

    /**
     * The Context only matters on the first call, when it creates the instance and loads the data;
     * later calls ignore it.
     */
    public static ActivityRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityRepository(context);
        }
        return instance;
    }

    private ActivityRepository(Context context) {
        mContextReference = new WeakReference<>(context);
        buildActivityData(context);
    }


    /*
     *****************************************************************************
     * Getter
     *****************************************************************************
     */

    public List<Activity> getAllActivities() {
        // Returns the internal list itself, so a caller's changes and later re-sorts by
        // usedActivity affect the same list.
        return mActivities;
    }

    public List<Activity> getAllActivitiesExcept(List<String> excludedActivityIds) {
        List<Activity> output = new ArrayList<>(mActivities);
        // Walks backwards so that removing index i does not shift entries still to be checked. For
        // example, with A, B, C and B and C excluded, index 2 and then index 1 are removed,
        // leaving A.
        for (int i = output.size() - 1; i >= 0; i--) {
            Activity activity = output.get(i);
            if (excludedActivityIds.contains(activity.id)) {
                output.remove(i);
            }

        }
        return output;
    }

    public List<Activity> getAllActivitiesStartingWith(List<String> activityIds) {
        // Puts the requested activities first, in stored order, then all the others in stored
        // order. For example, stored A, B, C, D with ids [C, A] gives A, C, B, D. Ids that match
        // nothing are simply absent.
        List<Activity> output = getActivitiesByIds(activityIds);
        output.addAll(getAllActivitiesExcept(activityIds));
        return output;
    }

    public List<Activity> getActivitiesByIds(List<String> activityIds) {

        if (activityIds == null || activityIds.size() == 0) {
            return new ArrayList<>();
        }

        // Matched ids are removed from this copy, so the caller's list is untouched and each
        // stored activity is added at most once. The output follows stored order, not the order of
        // activityIds.
        List<String> ids = new ArrayList<>(activityIds);

        List<Activity> output = new ArrayList<>();
        for (Activity activity : mActivities) {
            for (int i = 0; i < ids.size(); i++) {
                String id = ids.get(i);
                if (activity.id.equals(id)) {
                    output.add(activity);
                    ids.remove(i);
                    break;
                }
            }
        }
        return output;
    }

    public List<String> getActivityIconsByIds(List<String> activityIds) {

        if (activityIds == null || activityIds.size() == 0) {
            return new ArrayList<>();
        }

        // Uses the same matching as getActivitiesByIds but collects icons, so ids [C, A] yield the
        // icon of A and then the icon of C when A is stored first.
        List<String> ids = new ArrayList<>(activityIds);

        List<String> output = new ArrayList<>();
        for (Activity activity : mActivities) {
            for (int i = 0; i < ids.size(); i++) {
                String id = ids.get(i);
                if (activity.id.equals(id)) {
                    output.add(activity.icon);
                    ids.remove(i);
                    break;
                }
            }
        }
        return output;
    }

    /*
     *****************************************************************************
     * Update last Usage
     *****************************************************************************
     */

    public void usedActivity(String id) {
        // If the Context has been garbage-collected, nothing is updated or saved; only an error is
        // logged.
        Context context = mContextReference.get();

        if (context != null) {

            for (Activity activity : mActivities) {
                if (activity.id.equals(id)) {
                    // Kept in memory and also saved, so assignLastUseData restores it on the next
                    // load.
                    activity.lastUse = CalendarUtils.getNow().getTimeInMillis();
                    SettingUtils.usedActivity(context, id, activity.lastUse);
                    break;
                }
            }

            // Re-sorts so the activity just used moves to the front. This also runs when no id
            // matched.
            sortActivitiesByLastUse();
        } else {
            Log.e(LOG_TAG, "Lost Reference to Context when updating Activity Use.");
        }
    }

    /*
     *****************************************************************************
     * Build data set
     *****************************************************************************
     */

    private void buildActivityData(Context context) {
        try {
            // Load data
            InputStream is = context.getAssets().open("activities/data.json");
            // The buffer is sized from available() and filled by a single read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            String json = new String(buffer, "UTF-8");
            // The anonymous TypeToken subclass captures List<Activity>, so Gson builds Activity
            // objects rather than maps.
            mActivities = new Gson().fromJson(json, new TypeToken<List<Activity>>() {
            }.getType());


            // Update lastUse
            assignLastUseData(context);
            // Stored times are merged before sorting, so the first order already reflects past
            // use.
            sortActivitiesByLastUse();

        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    private void assignLastUseData(Context context) {
        HashMap<String, Long> lastUse = SettingUtils.getLastUseForActivities(context);
        for (Activity activity : mActivities) {
            // Ids with no saved entry or a null value keep the lastUse from the JSON, which is 0
            // if the JSON omits it.
            if (lastUse.containsKey(activity.id)) {
                Long last = lastUse.get(activity.id);
                if (last != null) {
                    activity.lastUse = last;
                }
            }
        }
    }

    private void sortActivitiesByLastUse() {

        // Sorts by lastUse in descending order, so times 5, 9 and 0 become 9, 5, 0.
        // Collections.sort is stable, so entries with equal times keep their current relative
        // order.
        Collections.sort(mActivities, (a1, a2) -> {
            if (a1.lastUse < a2.lastUse) {
                return 1;
            }
            if (a1.lastUse > a2.lastUse) {
                return -1;
            }
            return 0;
        });
    }
}
