/*
 * Shows the image file named by the path extra of the starting intent, decoded in full into the
 * preview view.
 */
package example.tools.duplicate.photovideofinder;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class ImagePreviewActivity extends AppCompatActivity {

    ImageView imgPreview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A missing path extra falls back to "aa"; any path with no file behind it leaves the
        // preview empty.
        String path = getIntent().getExtras().getString("path", "aa");
        this.imgPreview = findViewById(R.id.imgPreview);
        File file = new File(path);
        if (file.exists()) {
            this.imgPreview.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
    }
}
