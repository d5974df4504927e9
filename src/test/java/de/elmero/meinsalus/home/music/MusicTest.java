/*
 * Drives the music screen end to end: setUp signs in a free user with a PIN, starts the local
 * backend, grants storage permissions and lets real services bind, and the one test downloads two
 * tracks through the mobile-data dialog, plays, pauses and skips through the screen's controls,
 * then reopens the app from the media notification. The row, state, notification and title helpers
 * read the list, the controller and the posted notification. The three nested shadows carry
 * metadata and transport commands in-process: SessionShadow records the session and its metadata
 * in setMetadata, ControllerShadow reads that metadata, and ControlsShadow sends commands to the
 * recorded session.
 */
package de.elmero.meinsalus.home.music;

import static de.elmero.meinsalus.home.HomeTestSupport.click;
import static de.elmero.meinsalus.home.HomeTestSupport.freeUserWithPin;
import static de.elmero.meinsalus.home.HomeTestSupport.idleUntil;
import static de.elmero.meinsalus.home.HomeTestSupport.openFromNotification;
import static de.elmero.meinsalus.home.HomeTestSupport.shown;
import static de.elmero.meinsalus.home.HomeTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowTransportControls;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import backend.BackendServer;
import de.elmero.meinsalus.AppTestRunner;
import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.home.HomeActivity;
import de.elmero.meinsalus.home.HomeTestSupport;
import de.elmero.meinsalus.home.music.service.MediaNotificationManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The shadows listed in the config replace Robolectric's own for every MediaSession,
 * MediaController and TransportControls while this class's test runs.
 */
@RunWith(AppTestRunner.class)
// a phone's height: the playback card leaves room for the list's rows
@Config(qualifiers = "h760dp",
        shadows = {MusicTest.SessionShadow.class, MusicTest.ControllerShadow.class, MusicTest.ControlsShadow.class})
public class MusicTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        freeUserWithPin();
        // Started before the screen opens, so the list's sync finds it; tearDown stops it so the
        // next test can bind the same port again.
        backend = BackendServer.start(BackendServer.PORT);
        HomeTestSupport.online();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric binds the manifest's service for real only when asked: the screen's media browser then gets
        // MediaPlaybackService as on a device. The player knows the downloaded files as a minute of audio each.
        System.setProperty("robolectric.bindRealServices", "true");
        // The second argument is the preparation delay, so with 0 a prepare completes without
        // waiting on the clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        // Cleared so that tests of other classes do not bind real services.
        System.clearProperty("robolectric.bindRealServices");
        backend.stop();
    }

    @Test
    public void downloadedTrackPlaysPausesAndGoesToTheNext() throws Exception {
        HomeActivity home = openFromNotification(HomeActivity.NAVIGATION_MUSIC);
        RecyclerView list = home.findViewById(R.id.music_list);
        // Downloads can only start once the synced rows exist to be tapped.
        idleUntil("the synced list", () -> texts(list).containsAll(List.of("Bodyscan", "Atemübung")));
        download(list, "Bodyscan");
        download(list, "Atemübung");
        // "Herunterladen" on mobile data allowed this one download, not all for good
        assertFalse(SettingUtils.isDataplanDownloadActive(app));

        // state() dereferences the activity's MediaControllerCompat without a null check, so the
        // test waits until the activity has one.
        idleUntil("the media session", () -> MediaControllerCompat.getMediaController(home) != null);
        row(list, "Bodyscan").performClick();
        // Both must hold at once: the controller's state alone could be PLAYING before the
        // notification's title is updated.
        idleUntil("Bodyscan playing", () -> state(home) == PlaybackStateCompat.STATE_PLAYING
                && "Läuft: Bodyscan".equals(title(notification())));
        // the playing row shows the animated equalizer
        idleUntil("the equalizer", () -> ((ImageView) row(list, "Bodyscan")
                .findViewById(R.id.music_track_action_btn)).getDrawable() instanceof Animatable);

        // The same button toggles: while playing, a tap pauses.
        click(home, R.id.music_transport_play_pause);
        idleUntil("paused", () -> state(home) == PlaybackStateCompat.STATE_PAUSED
                && "Pausiert: Bodyscan".equals(title(notification())));
        // the whole list as queue, then the next track
        click(home, R.id.music_transport_playlist_toggle);
        // The next button only becomes visible once the list is the queue, so it is waited for
        // before the tap.
        idleUntil("the next button", () -> home.findViewById(R.id.music_transport_next).getVisibility() == View.VISIBLE);
        click(home, R.id.music_transport_next);
        idleUntil("Atemübung playing", () -> state(home) == PlaybackStateCompat.STATE_PLAYING
                && "Läuft: Atemübung".equals(title(notification()))
                && "Atemübung".contentEquals(((TextView) home.findViewById(R.id.music_transport_title)).getText()));

        // The notification's content intent is a PendingIntent; its saved Intent is replayed into
        // a new HomeActivity as a tap on the notification would do.
        HomeActivity fromNotification = openFromNotification(
                shadowOf(notification().contentIntent).getSavedIntent());
        assertTrue(shown(fromNotification) instanceof MusicListFragment2);
    }

    /** A tap on the track's row, "Herunterladen" on mobile data, then the system's download from the backend. */
    private void download(RecyclerView list, String title) throws Exception {
        // The shadow only records enqueued requests and transfers nothing, so this method fetches
        // the bytes itself.
        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        // The shadow numbers requests from 0 upward, so the count before the tap is the id the new
        // request gets: the first download reads request 0, the second request 1.
        int id = downloads.getRequestCount();
        row(list, title).performClick();
        idleUntil("the mobile data question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The neutral button is the one-time choice; the assertion pins its label so a reordered
        // dialog fails here and not later.
        Button once = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Herunterladen", once.getText().toString());
        once.performClick();
        idleUntil("the download", () -> downloads.getRequestCount() > id);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        // The file goes where the app asked the download manager to put it, with the bytes the
        // backend serves at the requested URL.
        File file = new File(request.getDestination().getPath());
        // The destination's folder may not exist yet, and Files.write does not create it.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        // Marking the request successful is the only completion signal the app gets; the wait ends
        // once the row shows its more button.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        idleUntil(title + " downloaded", () -> row(list, title).findViewById(R.id.music_track_more).getVisibility()
                == View.VISIBLE);
    }

    // Only rows laid out as children are searched, so a title outside the visible area gives the
    // AssertionError.
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.music_track_title);
            if (text != null && title.contentEquals(text.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static int state(HomeActivity home) {
        PlaybackStateCompat state = MediaControllerCompat.getMediaController(home).getPlaybackState();
        // With no playback state yet the result is -1, which matches none of the STATE_ constants
        // the test compares against.
        return state == null ? -1 : state.getState();
    }

    private Notification notification() {
        // Null while no media notification is posted under that id.
        return shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(MediaNotificationManager.MEDIA_NOTIFICATION_ID);
    }

    private static String title(Notification notification) {
        // A notification without a title gives the string "null" from String.valueOf, which equals
        // none of the expected titles.
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /*
     * The host's gap: Robolectric's framework MediaSession talks to no media session service, so the framework
     * MediaControllers (which MediaControllerCompat wraps) only record transport controls and report no metadata.
     * On a device the system hands both between the app's session and its controllers; these shadows do that
     * in-process for the one session of MediaPlaybackService.
     */

    @Implements(MediaSession.class)
    public static class SessionShadow extends ShadowMediaSession {
        /**
         * Static because the controllers' shadows must read what the session's shadow stored; the
         * resetter clears both between tests.
         */
        static MediaSession sSession;
        static MediaMetadata sMetadata;
        @RealObject
        private MediaSession mSession;

        @Resetter
        public static void reset() {
            ShadowMediaSession.reset();
            sSession = null;
            sMetadata = null;
            ControllerShadow.sControllers.clear();
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            sSession = mSession;
            sMetadata = metadata;
            // Callbacks are posted to the main looper whatever Handler they were registered with,
            // so they run only when the test idles that looper.
            Handler main = new Handler(Looper.getMainLooper());
            for (ControllerShadow controller : ControllerShadow.sControllers) {
                for (MediaController.Callback callback : controller.getCallbacks()) {
                    main.post(() -> callback.onMetadataChanged(metadata));
                }
            }
        }
    }

    @Implements(MediaController.class)
    public static class ControllerShadow extends ShadowMediaController {
        /**
         * A copy-on-write set, so setMetadata can iterate while another registration adds; being a
         * set, a controller with several callbacks is kept once.
         */
        static final Set<ControllerShadow> sControllers = new CopyOnWriteArraySet<>();

        @Implementation
        protected MediaMetadata getMetadata() {
            return SessionShadow.sMetadata;
        }

        @Implementation
        protected void registerCallback(MediaController.Callback callback, Handler handler) {
            // super keeps the callback list that setMetadata reads through getCallbacks.
            super.registerCallback(callback, handler);
            sControllers.add(this);
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class ControlsShadow extends ShadowTransportControls {
        /**
         * Calls the session's dispatch method by reflection with a RemoteUserInfo first, e.g.
         * pause() becomes dispatchPause(RemoteUserInfo); it needs sSession to be recorded by
         * setMetadata first.
         */
        private static void dispatch(String command, ClassParameter<?>... args) {
            ClassParameter<?>[] all = new ClassParameter<?>[args.length + 1];
            // The caller is described as the app itself: its package name, process id and uid.
            all[0] = ClassParameter.from(MediaSessionManager.RemoteUserInfo.class, new MediaSessionManager.RemoteUserInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), Process.myPid(), Process.myUid()));
            System.arraycopy(args, 0, all, 1, args.length);
            ReflectionHelpers.callInstanceMethod(MediaSession.class, SessionShadow.sSession, command, all);
        }

        @Implementation
        protected void playFromMediaId(String mediaId, Bundle extras) {
            dispatch("dispatchPlayFromMediaId", ClassParameter.from(String.class, mediaId),
                    ClassParameter.from(Bundle.class, extras));
        }

        @Implementation
        @Override
        protected void pause() {
            dispatch("dispatchPause");
        }

        @Implementation
        @Override
        protected void skipToNext() {
            dispatch("dispatchNext");
        }

        @Implementation
        @Override
        protected void sendCustomAction(String action, Bundle args) {
            dispatch("dispatchCustomAction", ClassParameter.from(String.class, action), ClassParameter.from(Bundle.class, args));
        }
    }
}
