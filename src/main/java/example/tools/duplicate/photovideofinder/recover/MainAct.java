/*
 * Home screen: each button opens one tool screen through a shared listener, and opening the screen
 * also starts BackgroundScanServices. The buttons do not depend on one another and can be used in
 * any order.
 */
package example.tools.duplicate.photovideofinder.recover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import example.tools.duplicate.photovideofinder.DuplicateAudio;
import example.tools.duplicate.photovideofinder.DuplicateDocument;
import example.tools.duplicate.photovideofinder.DuplicateImage;
import example.tools.duplicate.photovideofinder.DuplicateVideo;
import example.tools.duplicate.photovideofinder.R;
import example.tools.duplicate.photovideofinder.services.BackgroundScanServices;
import example.tools.duplicate.photovideofinder.similar.AdvanceSimilarSearchActivity;
import example.tools.duplicate.photovideofinder.similar.SimilarSearchActivity;

/**
 * Home screen reached from Start: one button for each tool. It also starts the background scan.
 */
public class MainAct extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // startService runs each time this activity is created, including when it is re-created.
        startService(new Intent(this, BackgroundScanServices.class));
        findViewById(R.id.duplicate_image).setOnClickListener(new OpenClickListener(DuplicateImage.class));
        findViewById(R.id.duplicate_video).setOnClickListener(new OpenClickListener(DuplicateVideo.class));
        findViewById(R.id.duplicate_audio).setOnClickListener(new OpenClickListener(DuplicateAudio.class));
        findViewById(R.id.duplicate_document).setOnClickListener(new OpenClickListener(DuplicateDocument.class));
        findViewById(R.id.advance_search).setOnClickListener(new OpenClickListener(AdvanceSimilarSearchActivity.class));
        findViewById(R.id.similar_search).setOnClickListener(new OpenClickListener(SimilarSearchActivity.class));
        // The recover button opens Main, which is separate from this home screen.
        findViewById(R.id.recover).setOnClickListener(new OpenClickListener(Main.class));
    }

    /**
     * One listener class serves every button; it keeps the target activity class given at
     * construction and starts that class on each tap.
     */
    class OpenClickListener implements View.OnClickListener {
        private final Class<?> screen;

        OpenClickListener(Class<?> screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            startActivity(new Intent(MainAct.this, screen));
        }
    }
}
