/*
 * Feeds the grid of one folder's images. The folder index fixed at construction selects a key in
 * ImagesFilesCollecter.hashMapKeys, and every count, item and view is read from that key's file
 * list in organizedByFolder. Each bound cell decodes its file into a downscaled RGB_565 preview
 * sized against ImagesHeightAdjuster.CellWidth. It also draws a frame based on
 * ImageView_Activity.selectedImagePosition.
 */
package example.tools.duplicate.photovideofinder.recover;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import example.tools.duplicate.photovideofinder.R;

import java.io.File;
import java.io.FileInputStream;

public class ImagesviewItemAdapter extends BaseAdapter {
    Context context;
    int folderPosition;
    Activity imgActivity;


    /**
     * folderPosition never changes after construction, and each lookup resolves it again through
     * hashMapKeys.
     */
    ImagesviewItemAdapter(Context context, int folderPosition) {
        this.context=context;
        this.folderPosition=folderPosition;
    }

    
    public int getCount() {
        return ImagesFilesCollecter.organizedByFolder.get(ImagesFilesCollecter.hashMapKeys.get(folderPosition)).size();
    }

    
    public Object getItem(int position) {
        return ImagesFilesCollecter.organizedByFolder.get(ImagesFilesCollecter.hashMapKeys.get(folderPosition)).get(position);
    }

    
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.recover_image_activity_grid_item, parent, false);

        }
        ImageView picture =  view.findViewById(R.id.imagepreview);
        ImageView frame =  view.findViewById(R.id.imageViewframe);
        
        // Recycled views still carry the previous cell's frame, so the frame is set again on every
        // bind from the shared selection list.
        if(ImageView_Activity.selectedImagePosition.contains(position))
        	 frame.setImageResource(R.drawable.gridviewitemselected);
        else
        	 frame.setImageResource(R.drawable.gridviewitem);
     
        // The file is decoded inside getView each time a cell is bound, with no cache between
        // binds.
        picture.setImageBitmap(decodeImageForPreview(ImagesFilesCollecter.organizedByFolder.get(ImagesFilesCollecter.hashMapKeys.get(folderPosition)).get(position)));

        return view;
    }


    
    /*** 
     * Detect the scale ratio of image, in order to load a scaled version that does not consume much memory
     * */
    public static int detectImageScaleRatio(File f)
    {
        double scaleRatio = 0;
        try
		{

             FileInputStream fisImageSize = new FileInputStream(f);
             BitmapFactory.Options option = new BitmapFactory.Options();
             option.inJustDecodeBounds = true;
             BitmapFactory.decodeStream(fisImageSize, null, option);
             fisImageSize.close();
             
             // The longer side is divided by CellWidth, e.g. 4000x3000 with CellWidth 490 gives 8.
             if(option.outHeight<option.outWidth)
             scaleRatio =Math.floor(option.outWidth / ImagesHeightAdjuster.CellWidth);
             else
            	 scaleRatio =Math.floor(option.outHeight / ImagesHeightAdjuster.CellWidth);
             
		}
		catch(Exception E)
		{
			E.printStackTrace();
			// A failed probe, or a CellWidth of 0 that makes the division throw, gives 0, which
			// leaves the preview undownscaled.
			return 0;
		}
        return (int)scaleRatio ;
    }

    /*** 
     * Decode image with a scaled size for preview
     * */
    public static Bitmap decodeImageForPreview(File f)
    {
        // try-with-resources closes this stream on both success and failure; detectImageScaleRatio
        // reads the file through a separate stream first.
        try (FileInputStream fis = new FileInputStream(f))
		{
            BitmapFactory.Options o = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel, half of ARGB_8888, and drops alpha.
            o.inPreferredConfig = Bitmap.Config.RGB_565;
        	o.inSampleSize=detectImageScaleRatio(f);
            Bitmap bitmap=BitmapFactory.decodeStream(fis, null, o); 
			return bitmap;
		}
		catch(Exception E)
		{
			E.printStackTrace();
		}
		return null;
    } 

}
