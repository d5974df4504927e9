/*
 * Exposes the stored report options to the UI as observable data: each getAllOptions call builds a
 * new repository from the given context and returns that repository's LiveData.
 */
package de.elmero.meinsalus.data.storage_room.app_config.view;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import de.elmero.meinsalus.data.storage_room.app_config.db.KtlReportOption;
import de.elmero.meinsalus.data.storage_room.app_config.db.KtlReportRepository;

import java.util.List;

public class KtlReportOptionViewModel extends ViewModel {

    public LiveData<List<KtlReportOption>> getAllOptions(Context context) {
        return new KtlReportRepository(context).getAll();
    }
}
