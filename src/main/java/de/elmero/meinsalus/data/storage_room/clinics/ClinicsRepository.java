/*
 * Supplies clinic data from two sources: the bundled clinic list parsed from the app's assets, and
 * the one selected clinic, which is kept as a JSON file in private storage and cached in memory
 * after its first load. The listener methods do their work through runAsync and post the result to
 * the main looper. The blocking and id-based methods run on the calling thread. All JSON here uses
 * dashed names.
 */
package de.elmero.meinsalus.data.storage_room.clinics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import de.elmero.meinsalus.data.login.auth.AuthUtils;
import de.elmero.meinsalus.data.storage_room.db.FileRepository;

import java.util.ArrayList;

public class ClinicsRepository extends FileRepository {

    private static final String CLINICS_FILE_PATH =
            "clinics/data.json";
    private static final String SELECTED_CLINICS_FILE =
            "selected_clinic.json";
    /**
     * Saved as the selected clinic by migrateOldLogin. The keys inside menu are map keys, so the
     * naming policy leaves them as written.
     */
    private static final String FRIEDRICHSDORF_FALLBACK =
            "{\"id\":\"salus-friedrichsdorf\",\"name\":\"Example Clinic Sample\"," +
                    "\"street-no\":\"?\",\"city\":\"Sampletown\",\"zip\":\"00000\"," +
                    "\"logo\":\"?\",\"menu\":{\"news\":true,\"phone-numbers\":true," +
                    "\"clinic-infos-week\":true}}";

    /**
     * Only getSelectedClinicWork fills this cache, and only clearSelectedClinic resets it.
     * writeSelectedClinic leaves it unchanged, so a clinic read before a write is still returned
     * after it.
     */
    private ExtendedClinic mSelectedClinic = null;

    public ClinicsRepository(Context context) {
        super(context);
    }

    /**
     * The listener runs on the main thread. It receives null when the asset cannot be read.
     */
    public void getClinics(final ClinicsLoadListener loadListener) {
        runAsync(() -> {
            final ArrayList<Clinic> paths =
                    getDataFromAssets(CLINICS_FILE_PATH,
                            new TypeToken<ArrayList<Clinic>>() {});

            new Handler(Looper.getMainLooper())
                    .post(() -> loadListener.onClinicsLoaded(paths));
        });
    }

    /**
     * Parses the asset on every call and returns the first clinic whose id equals clinicId, or
     * null if none does. The loop needs a list, so the asset must be readable.
     */
    public Clinic getClinicFromId(String clinicId) {
        final ArrayList<Clinic> paths =
                getDataFromAssets(CLINICS_FILE_PATH,
                        new TypeToken<ArrayList<Clinic>>() {});

        for (Clinic c : paths) {
            if (c.getId().equals(clinicId)) {
                return c;
            }
        }

        return null;
    }

    public Clinic restoreClinicFromAccount() {
        String clinicId = AuthUtils.getClinicId(getContext());
        if (clinicId != null) {
            return getClinicFromId(clinicId);
        } else {
            return null;
        }
    }

    public void getSelectedClinic(final ExtendedClinicsLoadListener loadListener) {
        runAsync(() -> {
            final ExtendedClinic selectedClinic = getSelectedClinicWork();

            new Handler(Looper.getMainLooper())
                    .post(() -> loadListener.onClinicLoaded(selectedClinic));
        });
    }

    public ExtendedClinic getSelectedClinicBlocking() {
        return getSelectedClinicWork();
    }

    private ExtendedClinic getSelectedClinicWork() {
        if (mSelectedClinic == null) {
            if (isFilePresent(SELECTED_CLINICS_FILE)) {
                String json = read(SELECTED_CLINICS_FILE);
                // A failed read is not cached, so the next call tries the file again.
                if (json == null) {
                    return null;
                }
                mSelectedClinic = ExtendedClinic.fromJson(json);
                return mSelectedClinic;
            } else {
                return null;
            }
        } else {
            return mSelectedClinic;
        }
    }

    public void writeSelectedClinic(final ExtendedClinic clinic) {
        runAsync(() -> {
            // The asset entry with the same id supplies the logo and its color, which overwrite
            // those fields on the passed object itself. If no entry matches, the clinic is saved
            // as given.
            Clinic logo = getClinicFromId(clinic.getId());
            if (logo != null) {
                clinic.setLogo(logo.getLogo());
                clinic.setLogoColor(logo.getLogoColor());
            }
            // Uses the same dashed policy that ExtendedClinic.fromJson reads, so the saved file
            // parses back into the same fields.
            String json = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES)
                    .create().toJson(clinic);
            write(SELECTED_CLINICS_FILE, json);
        });
    }

    public ExtendedClinic migrateOldLogin() {
        // The write runs in the background, so the caller gets the clinic before the file exists.
        ExtendedClinic fallback = ExtendedClinic.fromJson(FRIEDRICHSDORF_FALLBACK);
        writeSelectedClinic(fallback);
        return fallback;
    }

    public interface ClinicsLoadListener {
        void onClinicsLoaded(ArrayList<Clinic> clinics);
    }

    public interface ExtendedClinicsLoadListener {
        void onClinicLoaded(ExtendedClinic clinic);
    }

    /**
     * Runs on the calling thread. The next read then finds no file and returns null.
     */
    public void clearSelectedClinic() {
        getContext().deleteFile(SELECTED_CLINICS_FILE);
        mSelectedClinic = null;
    }
}
