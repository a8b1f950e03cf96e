/*
 * Shows a grid of file entries as rows with a thumbnail, the path text and a checkbox, where each
 * entry is a map holding a "path" and a "check" value. The adapter keeps the caller's list, and
 * each holder's checkbox listener writes "yes" or "no" back into that row's map, so the selection
 * lives in the shared data rather than in recycled views. Binding sets the holder's position
 * first, then the checkbox, then starts an asynchronous thumbnail load through the shared
 * ImageLoader singleton. A click opens the path in PhotoViewActivity when the host is
 * DuplicateImage, and otherwise in an external viewer through a FileProvider URI.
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

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.ViewHolder> {

    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Shared with the caller: rows are read from it, and checkbox changes update its maps in
     * place, so the caller sees the selection.
     */
    private List<HashMap<String,String>> list;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Thumbnail edge in pixels; it also sets the image view width.
     */
    private int height;

    public AudioAdapter(Context context, List<HashMap<String,String>> list, int height){
        imageLoader=ImageLoader.getInstance();
        this.context=context;
        this.list=list;
        layoutInflater=LayoutInflater.from(context);
        // Each construction initialises the process-wide loader singleton with a default
        // configuration.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        this.height=height;
        // Loaded thumbnails are cached in memory and on disk, so a row that scrolls back into view
        // can reuse the cached image.
        options= new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.grid_item_audio,null));
    }

    @Override
    public void onBindViewHolder(@NonNull AudioAdapter.ViewHolder holder, int position) {
        // Passes the adapter position so the holder's listeners index the same map that was bound.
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
         * Position of the row currently bound. Holders are recycled across rows, so setData resets
         * it on every bind, and the checkbox and click listeners read it.
         */
        private int position;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView=itemView.findViewById(R.id.image_view);
            txt_path=itemView.findViewById(R.id.txt_path);
            check_box=itemView.findViewById(R.id.check_box);
            // The view is height wide and height/1.3 tall, truncated to an int: a height of 260
            // gives 260 by 200.
            imageView.getLayoutParams().height=(int)(height/1.3);
            imageView.getLayoutParams().width=height;
            // Keeps the state in the row's map rather than the view, so a recycled holder restores
            // it from the data in setData.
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
            // This must be set before setChecked below, because setChecked fires the listener, and
            // the listener has to write to this row's map rather than the previous row's.
            this.position=position;
            // The concatenation turns a missing path into the text "null" instead of throwing.
            txt_path.setText(""+map.get("path"));
            // Every map must hold a "check" entry, because a missing one makes equals throw a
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
            // The host activity decides the viewer: under DuplicateImage the path stays inside the
            // app.
            if(context instanceof DuplicateImage){
                context.startActivity(new Intent(context, PhotoViewActivity.class).putExtra("path",list.get(position).get("path")));
            }else{
                // A content URI from the app's FileProvider, which the viewer is allowed to read.
                Uri uri= FileProvider.getUriForFile(context, context.getPackageName()+".fileprovider", new File(list.get(position).get("path")));
                // getUriForFile above throws IllegalArgumentException if the file lies outside the
                // paths configured for the package's ".fileprovider" authority.
                Intent intent= new Intent(Intent.ACTION_VIEW, uri);
                intent.setDataAndType(uri,"video/*");
                // Without this flag the receiving app has no permission to read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        }

        /**
         * Only completion is acted on, and the start, failure and cancel callbacks do nothing.
         */
        class ThumbnailLoadingListener implements ImageLoadingListener {
            @Override
            public void onLoadingStarted(String imageUri, View view) { }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Scales to a height by height square with filtering whatever the source shape, so
                // a height of 260 gives a 260 by 260 bitmap.
                Bitmap b= Bitmap.createScaledBitmap(loadedImage,height,height,true);
                imageView.setImageBitmap(b);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) { }
        }
    }
}
