/*
 * Entry screen that shows a native ad and, when start is tapped, runs a counted interstitial
 * before opening MainAct. Pressing back opens the ad library's ExitScreen activity rather than
 * closing this one.
 */
package example.tools.duplicate.photovideofinder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import example.tools.duplicate.photovideofinder.recover.MainAct;

import vocsy.ads.CustomAdsListener;
import vocsy.ads.ExitScreen;
import vocsy.ads.GoogleAds;

public class Start extends AppCompatActivity {
    RelativeLayout start;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        LinearLayout nativeLay=findViewById(R.id.nativeLay);
        // The native ad is placed into the nativeLay container from the layout.
        GoogleAds.getInstance().addNativeView(this,nativeLay);
        start=findViewById(R.id.start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAds.getInstance().showCounterInterstitialAd(Start.this, new CustomAdsListener() {
                    @Override
                    public void onFinish() {
                        // MainAct opens only from the listener's onFinish, after the ad step
                        // completes.
                        startActivity(new Intent(Start.this, MainAct.class));
                    }
                });

            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this activity is not finished and stays in the
        // back stack under ExitScreen.
        startActivity(new Intent(Start.this, ExitScreen.class));
    }
}
