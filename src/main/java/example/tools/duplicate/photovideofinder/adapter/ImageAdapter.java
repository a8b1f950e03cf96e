/*
 * Fills a grid with file entries, each a map carrying a "path" and a "check" value, showing a
 * square thumbnail, the path and a checkbox per row. The caller's list is shared, and the checkbox
 * listener in each holder writes "yes" or "no" into the bound row's map, so selection state
 * belongs to the data, not to the recycled views. A bind stores the position, restores the
 * checkbox and starts an asynchronous load through the ImageLoader singleton, which shows a
 * placeholder drawable until the image arrives. A click opens the path in PhotoViewActivity when
 * hosted by DuplicateImage, and otherwise passes a FileProvider URI to an external app.
 */
package example.tools.duplicate.photovideofinder.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import example.tools.duplicate.photovideofinder.DuplicateImage;
import example.tools.duplicate.photovideofinder.PhotoViewActivity;
import example.tools.duplicate.photovideofinder.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Shared with the caller, whose maps receive the checkbox state written by the holders.
     */
    private List<HashMap<String,String>> list;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Side length in pixels of the square image views and scaled thumbnails.
     */
    private int height;

    public ImageAdapter(Context context, List<HashMap<String,String>> list, int height){
        imageLoader=ImageLoader.getInstance();
        this.context=context;
        this.list=list;
        layoutInflater=LayoutInflater.from(context);
        // Sets up the process-wide loader singleton with a default configuration on each
        // construction.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        this.height=height;
        // The no_image drawable shows while a load is pending and when the URI is empty, and
        // results are cached in memory and on disk.
        options= new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.no_image)
                .showImageForEmptyUri(R.drawable.no_image)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.grid_item_image,null));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageAdapter.ViewHolder holder, int position) {
        // The position passed here is what the holder's listeners later use to index the list.
        holder.setData(list.get(position),position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView imageView;
        private TextView txt_path;
        private CheckBox check_box;
        /**
         * Index of the row now bound to this holder. Recycling reuses holders, so every setData
         * overwrites it before the listeners read it.
         */
        private int position;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView=itemView.findViewById(R.id.image_view);
            txt_path=itemView.findViewById(R.id.txt_path);
            check_box=itemView.findViewById(R.id.check_box);
            // Unlike a non-square grid, the view here is square: a height of 240 gives a 240 by
            // 240 view.
            imageView.getLayoutParams().height=height;
            imageView.getLayoutParams().width=height;
            // Saves the choice into the row's map so a holder reused for another row picks up the
            // correct state in setData.
            check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){
                        list.get(position).put("check","yes");
                    }else{
                        list.get(position).put("check","no");
                    }
                }
            });
        }

        public void setData(HashMap<String, String> map, int position) {
            // This comes first because setChecked below fires the listener, which must update this
            // row's map and not the one bound before.
            this.position = position;
            // A missing path is shown as "null" instead of throwing.
            txt_path.setText(""+map.get("path"));
            // Each map needs a "check" entry, because otherwise equals runs on null and throws a
            // NullPointerException.
            if(map.get("check").equals("yes")){
                check_box.setChecked(true);
            }else{
                check_box.setChecked(false);
            }
            imageLoader.displayImage(("file://"+map.get("path")),imageView, options, new ThumbnailLoadingListener());
        }

        @Override
        public void onClick(View view) {
            // Under a DuplicateImage host the image opens in PhotoViewActivity instead of an
            // outside app.
            if(context instanceof DuplicateImage){
                context.startActivity(new Intent(context, PhotoViewActivity.class).putExtra("path",list.get(position).get("path")));
            }else{
                // A content URI from the app's FileProvider, which the viewer is allowed to read.
                Uri uri= FileProvider.getUriForFile(context, context.getPackageName()+".fileprovider", new File(list.get(position).get("path")));
                // The FileProvider URI above requires the file to lie within the paths configured
                // for the ".fileprovider" authority, otherwise getUriForFile throws
                // IllegalArgumentException.
                Intent intent= new Intent(Intent.ACTION_VIEW, uri);
                intent.setDataAndType(uri,"video/*");
                // The flag lets the chosen viewer read the content URI it receives.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        }

        /**
         * Only completion changes the view, and on failure the placeholder set in the options
         * stays visible.
         */
        class ThumbnailLoadingListener implements ImageLoadingListener {
            @Override
            public void onLoadingStarted(String imageUri, View view) { }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Filtered scaling to height by height, matching the square view: a height of 240
                // yields a 240 by 240 bitmap.
                Bitmap b= Bitmap.createScaledBitmap(loadedImage,height,height,true);
                imageView.setImageBitmap(b);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) { }
        }
    }
}
