/*
 * Application subclass that sets up process-wide services at startup and holds one Volley request
 * queue and image loader, which other code reaches through the static instance. onCreate runs its
 * steps in a fixed order: library setup, the network objects, publishing the instance,
 * notification channels and the database, an optional debug tool loaded by reflection, one-time
 * settings migration and, on API 25 and up, the launcher shortcuts.
 */
package de.elmero.meinsalus;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.collection.LruCache;
import androidx.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.jakewharton.threetenabp.AndroidThreeTen;

import de.elmero.meinsalus.data.firebase.MySalusFirebaseMessagingService;
import de.elmero.meinsalus.data.login.auth.AuthUtils;
import de.elmero.meinsalus.data.notifications.NotificationHandler;
import de.elmero.meinsalus.data.storage.db.DatabaseManager;
import de.elmero.meinsalus.data.storage_room.clinics.ClinicsRepository;
import de.elmero.meinsalus.data.storage_room.clinics.ExtendedClinic;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.firebase.FirebaseHandler;
import de.elmero.meinsalus.home.abstinence.AbstinenceHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class MySalusApplication extends MultiDexApplication {

    /**
     * Set in onCreate only after init, so it is still null during the earlier startup steps and
     * before onCreate runs.
     */
    private static MySalusApplication instance;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Runs before the handlers below so that later steps using the backport's date and time
        // types find time-zone data loaded.
        AndroidThreeTen.init(this);

        AbstinenceHandler.init(this);
        FirebaseHandler.init(this);

        init();
        instance = this;

        NotificationHandler.createAllNotificationChannels(getApplicationContext());
        DatabaseManager.getInstance(getApplicationContext());

        loadDebugGhost();

        migrateSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutCreator.assignShortcuts(getApplicationContext());
        }
    }

    /**
     * The single-to-multiclinic migration runs once. The flag is written after it, so a migration
     * that throws is retried on the next start. Free versions and accounts that already have a
     * clinic id are marked as migrated with no changes. The token migration below is called on
     * every start and carries a legacy token over once.
     */
    private void migrateSettings() {
        if (!SettingUtils.hasMigrationFromSingleClinic(getApplicationContext())) {
            // Migrate settings and data to multiclinic
            if (!SettingUtils.isFreeVersion(getApplicationContext())) {
                if (AuthUtils.getClinicId(getApplicationContext()) == null) {
                    ClinicsRepository repo = new ClinicsRepository(getApplicationContext());
                    ExtendedClinic clinic = repo.migrateOldLogin();
                    AuthUtils.updateAccountClinic(getApplicationContext(), clinic.getId());
                }
            }
            SettingUtils.setHadMigrationFromSingleClinic(getApplicationContext());
        }

        MySalusFirebaseMessagingService.migrateFirebaseTokens(getApplicationContext());
    }

    // Starts the optional database debug tool if its bridge class is on the classpath
    private void loadDebugGhost() {
        try {
            Class<?> debugGhostBridge = Class.forName("de.elmero.meinsalus.debugghost.DebugGhostBridge");
            // The bridge must have a public (Context, String, int) constructor and a no-arg
            // startDebugGhost method; if the class or either member is missing, the exception is
            // caught below and startup goes on.
            Constructor<?> constructor = debugGhostBridge.getConstructor(Context.class, String.class, int.class);
            Method startDebugGhostMethod = debugGhostBridge.getMethod("startDebugGhost");
            startDebugGhostMethod.invoke(constructor.newInstance(getApplicationContext(), "meinsalus.db", 12));
        } catch (Exception e) {
            Log.i("DebugGhost", "DebugGhost not loaded: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public static MySalusApplication getInstance() {
        return instance;
    }

    private void init() {
        requestQueue = getRequestQueue();
        // androidx LruCache counts entries unless sizeOf is overridden, so at most 20 bitmaps are
        // kept by URL and the least recently used is dropped first.
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {

            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Creates the queue on the first call and returns that same queue afterwards; init calls this,
     * so the field is set once onCreate has run.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Clears only the Volley queue's response cache; the in-memory bitmap cache inside the image
     * loader is left as is.
     */
    public void clearImageCache() {
        if (requestQueue != null)
            requestQueue.getCache().clear();
    }
}
