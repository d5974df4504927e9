package de.elmero.meinsalus.data.storage_room;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import de.elmero.meinsalus.data.storage.db.DatabaseManager;
import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase;
import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabaseInstance;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** Helpers for the Room tests: a fresh database per test, LiveData read on the paused main looper. */
public final class RoomTestSupport {

    private RoomTestSupport() {
    }

    /** Closes and forgets the process-wide database, so the next getInstance opens this test's file. */
    public static void resetDatabase() throws Exception {
        // the app's start-up writes (AsyncTask's serial executor) open it too: they go first
        CountDownLatch startUpWrites = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(startUpWrites::countDown);
        startUpWrites.await(10, TimeUnit.SECONDS);
        Field field = SalusRoomDatabase.class.getDeclaredField("db");
        field.setAccessible(true);
        SalusRoomDatabaseInstance db = (SalusRoomDatabaseInstance) field.get(null);
        if (db != null) {
            db.close();
        }
        field.set(null, null);
    }

    /** Forgets the process-wide helper of the legacy meinsalus.db: the next app's content providers open their own. */
    public static void forgetLegacyDatabase() {
        try {
            Field field = DatabaseManager.class.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Observes until the value satisfies the condition (background writes and Room's queries run meanwhile). */
    public static <T> T await(LiveData<T> live, Predicate<T> condition) throws InterruptedException {
        final Object[] last = new Object[1];
        Observer<T> observer = value -> last[0] = value;
        live.observeForever(observer);
        try {
            for (int i = 0; i < 2000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                @SuppressWarnings("unchecked") T value = (T) last[0];
                if (value != null && condition.test(value)) {
                    return value;
                }
                Thread.sleep(10);
            }
            throw new AssertionError("no matching value, last: " + last[0]);
        } finally {
            live.removeObserver(observer);
        }
    }
}
