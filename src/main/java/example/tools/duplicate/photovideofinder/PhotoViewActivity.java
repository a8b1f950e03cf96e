/*
 * Shows a local image in a zoomable PhotoView, loaded through Universal Image Loader from the path
 * extra.
 */
package example.tools.duplicate.photovideofinder;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.github.chrisbanes.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class PhotoViewActivity extends AppCompatActivity {

    private ImageLoader imageLoader;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.item_click_support);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        ((PhotoView) findViewById( R.id.photo_view)).setImageBitmap(this.imageLoader.loadImageSync("file://" + getIntent().getStringExtra("path")));
    }
}
