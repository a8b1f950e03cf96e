package example.tools.duplicate.photovideofinder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import example.tools.duplicate.photovideofinder.recover.MainAct;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the app as a user does: from the launcher to the home screen and on through its buttons.
 */
public class AppFlow {

    public static MainAct home() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        start.findViewById(R.id.start).performClick();
        return (MainAct) started(MainAct.class);
    }

    /** Clicks a view of the given screen and opens the screen that the click started. */
    public static Activity open(Activity from, int viewId, Class<? extends Activity> screen) {
        from.findViewById(viewId).performClick();
        return started(screen);
    }

    /** Builds the next activity that the app started, which must be of the given class. */
    public static Activity started(Class<? extends Activity> screen) {
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper, with short sleeps for background work, until done holds (10 s at most). */
    public static void until(BooleanSupplier done) {
        until(done, 10000);
    }

    public static void until(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Writes a file under external storage, making its folders. */
    public static File write(String path, byte[] data) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }
}
