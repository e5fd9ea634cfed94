/*
 * main runs the nested Phone class as one JUnit run so Robolectric hosts the activity, prints each
 * failure's trace to stderr and exits with 0 on success, 1 otherwise. Phone.start builds
 * MainActivity, waits for the first tab's data, drains the main looper, then walks the window's
 * views for their text and draws the window into a PNG.
 */
package money.gunblues;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way a phone would, under Robolectric, with the quote server reached through
 * the proxy setting on the command line: prints the main screen's text and writes
 * target/screenshot.png. Not a test.
 */
public class AppLauncher {
    public static void main(String[] args) {
        // Set before runClasses so the property is in place when the Robolectric runner starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Phone.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Phone {
        @Test
        public void start() throws Exception {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            EconomicIndexFragment fragment = (EconomicIndexFragment) activity._fragments[0];
            // waitFor keeps the main looper running while the load completes, and fails the run
            // after 10 s.
            AppTestBase.waitFor(() -> fragment.getDataMap() != null);
            // Drains work the finished load posted, so the list is filled before its text is read.
            AppTestBase.idle();
            print(activity.getWindow().getDecorView());
            screenshot(activity, new File("target/screenshot.png"));
        }

        /**
         * Depth-first in child order: a shown TextView prints, including subclasses such as
         * buttons and edit fields; a ViewGroup recurses; any other view, or a hidden TextView,
         * prints nothing.
         */
        static void print(View view) {
            if (view instanceof TextView && view.isShown()) {
                System.out.println(((TextView) view).getText());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }

        static void screenshot(Activity activity, File file) throws Exception {
            View root = activity.getWindow().getDecorView();
            // The decor view must already be laid out, because a zero width or height makes
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getAbsolutePath());
        }
    }
}
