/*
 * Displays file entries in a grid, each row showing a thumbnail, the path and a checkbox, where
 * every entry is a map with "path" and "check" values. The caller's list is shared, and each
 * holder's checkbox listener stores "yes" or "no" into that row's map, so the selection survives
 * view recycling and the caller can read it back. On bind, a holder records its position, restores
 * the checkbox and asks the ImageLoader singleton for an asynchronous thumbnail. A click shows the
 * path in PhotoViewActivity inside a DuplicateImage host, and otherwise hands a FileProvider URI
 * to an external app.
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

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.ViewHolder> {

    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Owned by the caller and mutated here through the checkbox listener, so the selection is
     * visible outside the adapter.
     */
    private List<HashMap<String,String>> list;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Pixel size used for the image view width and for the square thumbnails.
     */
    private int height;

    public DocumentAdapter(Context context, List<HashMap<String,String>> list, int height){
        imageLoader=ImageLoader.getInstance();
        this.context=context;
        this.list=list;
        layoutInflater=LayoutInflater.from(context);
        // Initialises the singleton loader with defaults every time an adapter is built.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        this.height=height;
        // Caching in memory and on disk lets rebinding a row reuse the loaded image.
        options= new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }

    @NonNull
    @Override
    public DocumentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.grid_item_document,null));
    }

    @Override
    public void onBindViewHolder(@NonNull DocumentAdapter.ViewHolder holder, int position) {
        // The position handed over becomes the index the holder's listeners use into the list.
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
         * Tracks the row currently bound to this recycled holder, updated on each setData and read
         * by both listeners.
         */
        private int position;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView=itemView.findViewById(R.id.image_view);
            txt_path=itemView.findViewById(R.id.txt_path);
            check_box=itemView.findViewById(R.id.check_box);
            // Float division then truncation: a height of 300 gives 300/1.3 = 230.7, so the view
            // is 300 wide by 230 tall.
            imageView.getLayoutParams().height=(int)(height/1.3f);
            imageView.getLayoutParams().width=height;
            // Writing into the map rather than relying on the view lets setData restore the state
            // when the holder is reused for another row.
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
            // This is set before the checkbox is updated, because setChecked triggers the
            // listener, which writes to list.get(position).
            this.position=position;
            // Prefixing with "" shows "null" for a missing path instead of failing.
            txt_path.setText(""+map.get("path"));
            // Requires a "check" entry in every map, otherwise equals is called on null and
            // throws.
            if(map.get("check").equals("yes")){
                check_box.setChecked(true);
            }else{
                check_box.setChecked(false);
            }
            imageLoader.displayImage(("file://"+map.get("path")),imageView, options, new ThumbnailLoadingListener());
        }

        @Override
        public void onClick(View view) {
            // Inside DuplicateImage the path opens in-app; any other host goes to an external
            // viewer.
            if(context instanceof DuplicateImage){
                context.startActivity(new Intent(context, PhotoViewActivity.class).putExtra("path",list.get(position).get("path")));
            }else{
                // A content URI from the app's FileProvider, which the viewer is allowed to read.
                Uri uri= FileProvider.getUriForFile(context, context.getPackageName()+".fileprovider", new File(list.get(position).get("path")));
                // The URI comes from FileProvider, and getUriForFile throws
                // IllegalArgumentException for a file outside the paths the ".fileprovider"
                // authority is configured for.
                Intent intent= new Intent(Intent.ACTION_VIEW, uri);
                intent.setDataAndType(uri,"application/*");
                // This grants the target app temporary read access to the content URI, without
                // which it cannot open the file.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        }

        /**
         * Reacts only when loading completes, and the other callbacks are left empty.
         */
        class ThumbnailLoadingListener implements ImageLoadingListener {
            @Override
            public void onLoadingStarted(String imageUri, View view) { }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Produces a filtered square of height by height pixels, so a height of 300 gives
                // 300 by 300 whatever the source aspect.
                Bitmap b= Bitmap.createScaledBitmap(loadedImage,height,height,true);
                imageView.setImageBitmap(b);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) { }
        }
    }
}
