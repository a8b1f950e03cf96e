// Stand-in for the vocsy.ads exit screen, which no registry serves: it shows no ad and closes
// the app.
package vocsy.ads;

import android.app.Activity;
import android.os.Bundle;

public class ExitScreen extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }
}
