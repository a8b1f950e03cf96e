/*
 * Shows the folders found by SearchAllFile as a grid and opens ImageView_Activity for the folder
 * tapped. It also records the display width for that next screen.
 */
package example.tools.duplicate.photovideofinder.recover;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import example.tools.duplicate.photovideofinder.R;

/**
 * Grid of the folders that SearchAllFile found. A tap opens the folder's images.
 */
public class Main_Activity extends AppCompatActivity {
    /**
     * Display width in pixels, read by ImageView_Activity for its column width.
     */
    public static int ScreenWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recover_main_activity);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Set here before any folder can be tapped, so ImageView_Activity reads a width that is
        // already filled in.
        ScreenWidth = metrics.widthPixels;
        GridView gridFolders = findViewById(R.id.gridFolders);
        gridFolders.setAdapter(new GridViewFolderAdapter(this));
        gridFolders.setOnItemClickListener(new FolderClickListener());
    }

    class FolderClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped grid position goes under the "position" extra, and nothing else about the
            // folder is passed.
            startActivity(new Intent(Main_Activity.this, ImageView_Activity.class).putExtra("position", position));
        }
    }
}
