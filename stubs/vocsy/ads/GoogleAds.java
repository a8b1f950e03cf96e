// Stand-in for the vocsy.ads ad service, which no registry serves: it shows no ads, and an
// interstitial hands on to its listener at once.
package vocsy.ads;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

public class GoogleAds {
    private static GoogleAds instance;

    public static GoogleAds getInstance() {
        if (instance == null) {
            instance = new GoogleAds();
        }
        return instance;
    }

    public void addNativeView(Activity activity, LinearLayout layout) {
    }

    public void admobBanner(Context context, LinearLayout layout) {
    }

    public void showCounterInterstitialAd(Activity activity, CustomAdsListener listener) {
        listener.onFinish();
    }
}
