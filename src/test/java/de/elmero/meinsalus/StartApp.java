/*
 * Runs one test that starts a local BackendServer, launches the app's launcher activity, and
 * records its first screen as text and as an image. After idling the main looper, it walks the
 * decor view tree and prints every visible TextView that has text. It then measures and lays out
 * the window at 1080 by 1920 pixels and draws it onto a white bitmap that is saved as a PNG. The
 * finally block stops the server whether or not the capture succeeds.
 */
package de.elmero.meinsalus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The start (README): the backend stand-in runs, the manifest's launcher intent starts the app in the real
 * MySalusApplication, the main looper runs; the texts on screen are printed and the window is saved to
 * target/screens/start.png. Kept out of the normal test run (pom: surefire excludes).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(BackendServer.PORT);
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The activity class is read from the manifest's launcher intent, so the test follows
            // whichever activity the manifest declares.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // visible() attaches the activity's window, so the view tree can be drawn below.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen of " + activity.getClass().getName() + ":");
            printTexts(root);
            // Measure specs with EXACTLY force the root view to exactly this size in pixels.
            int w = 1080, h = 1920;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The white fill comes first because a new ARGB_8888 bitmap is transparent, and areas
            // without a background would stay transparent in the PNG.
            canvas.drawColor(Color.WHITE);
            root.draw(canvas);
            File out = new File("target/screens/start.png");
            // Creates target/screens and any missing parent directories before the file is opened.
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("Saved " + out.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view ends the walk for its whole subtree, since its children are not on
        // screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextView subclasses, so their labels are printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
