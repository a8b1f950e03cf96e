/*
 * Builds a full-screen, untitled dialog from the dialogs_scan layout. It plays an animated GIF
 * through Glide, loads a banner ad into the nativeLay view, and sets bold and regular asset fonts
 * on its two texts. Touching outside and the back key both leave it open, so whatever shows it
 * must also dismiss it.
 */
package example.tools.duplicate.photovideofinder.services;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import example.tools.duplicate.photovideofinder.R;

import vocsy.ads.GoogleAds;

public class ScaningDialogNew extends Dialog {

    TextView  txtWait, txtScanDialog;
    Typeface regularTypeface, boldTypeface;

    public ScaningDialogNew(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        setCanceledOnTouchOutside(false);
        // The layout must be set before the findViewById calls below, which return null until it
        // is inflated.
        setContentView(R.layout.dialogs_scan);
        ImageView gifView=findViewById(R.id.gifView);
        // asGif makes Glide decode the drawable as an animated GIF rather than a still image.
        Glide.with(context).asGif().load(R.drawable.gif).into(gifView);
        GoogleAds.getInstance().admobBanner(context,findViewById(R.id.nativeLay));
        LinearLayout scan=findViewById(R.id.image);
        Animation animation= AnimationUtils.loadAnimation(context,R.anim.scan);

        txtScanDialog = findViewById(R.id.txtScanDialog);
        txtWait = findViewById(R.id.txtWait);
        // The font files must exist in assets, or the call throws.
        boldTypeface = Typeface.createFromAsset(context.getAssets(), "CaviarDreams_Bold.ttf");
        regularTypeface = Typeface.createFromAsset(context.getAssets(), "CaviarDreams.ttf");
       txtScanDialog.setTypeface(boldTypeface);
        txtWait.setTypeface(regularTypeface);

    }


    @Override
    public void onBackPressed() {
    }

}
