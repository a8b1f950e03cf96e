/*
 * startThenHome builds the manifest's launcher activity from its launch intent and draws it. It
 * then clicks start and builds and draws the activity that click started. launch turns any intent
 * into a built activity by loading the class its component names, and render lays the root view
 * out at a fixed 480 by 800 before saving it as PNG.
 */
package example.tools.duplicate.photovideofinder;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric: opens the manifest's launcher activity, presses start, and writes
 * each screen to target/start.png and target/home.png (mvn -B test -Dtest=RunApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void startThenHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity start = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        render(start, "start.png");
        start.findViewById(R.id.start).performClick();
        render(launch(AppFlow.nextStarted()), "home.png");
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // asSubclass throws a ClassCastException if the named class is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void render(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // An explicit measure and layout give the root a known size whatever display is emulated,
        // so both images come out 480 by 800.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // for the stream to open.
        File out = new File("target", name);
        try (OutputStream stream = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
        System.out.println("RENDERED " + out.getAbsolutePath());
    }
}
