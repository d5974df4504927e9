/*
 * Fronts the KTL option DAO of the shared SalusRoomDatabase. getAll returns observable LiveData,
 * getCount reads synchronously, and sync hands the replacement work to runAsync for the
 * background.
 */
package de.elmero.meinsalus.data.storage_room.app_config.db;

import android.content.Context;

import androidx.lifecycle.LiveData;

import de.elmero.meinsalus.data.storage_room.db.Repository;
import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase;

import java.util.List;

public class KtlReportRepository extends Repository {

    public KtlReportRepository(Context context) {
        super(context);
    }

    public LiveData<List<KtlReportOption>> getAll() {
        return SalusRoomDatabase.getInstance(getContext()).ktlReportDao().getAll();
    }

    /**
     * Blocking; call it off the main thread.
     */
    public int getCount() {
        return SalusRoomDatabase.getInstance(getContext()).ktlReportDao().getCount();
    }

    /**
     * Replaces the stored options in the background. null (no options delivered) keeps them.
     */
    public void sync(KtlReportOption[] options) {
        // KtlReportOption.fromAppConfigJson yields null when the app config has no "ktl-options".
        // Returning early keeps the stored options instead of wiping the table.
        if (options == null) {
            return;
        }
        // The array goes into the runnable's constructor and is read back with getData once the
        // runnable runs.
        runAsync(new DataTypeRunnable<KtlReportOption>(options) {
            @Override
            public void run() {
                SalusRoomDatabase.getInstance(getContext()).ktlReportDao().sync(getData());
            }
        });
    }
}
