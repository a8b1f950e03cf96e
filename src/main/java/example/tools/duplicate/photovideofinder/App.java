package example.tools.duplicate.photovideofinder;

import android.app.Application;
import android.content.Context;

/**
 * Application class named in the manifest. It keeps the application context for screens that
 * read strings or show toasts outside an activity.
 */
public class App extends Application {
    private static Context customAppContext;

    @Override
    public void onCreate() {
        super.onCreate();
        customAppContext = getApplicationContext();
    }

    public static Context getCustomAppContext() {
        return customAppContext;
    }
}
