/*
 * Supplies a grid with one cell per folder, each cell showing up to two downscaled previews taken
 * from that folder's file list in ImagesFilesCollecter. A folder is reached by taking the key at
 * the grid position from hashMapKeys, then its list from organizedByFolder. getView sets the
 * static imageSize from SquareImageView.cellWidth before it decodes anything, and
 * detectImageScaleRatio divides by that same field to choose the sample size. So the preview size
 * follows the cell most recently bound.
 */
package example.tools.duplicate.photovideofinder.recover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import example.tools.duplicate.photovideofinder.R;

import java.io.File;
import java.io.FileInputStream;

public class GridViewFolderAdapter extends BaseAdapter {
	private Context context;
    /**
     * Half the cell width minus 25 pixels, e.g. a cell width of 500 gives 225; it is static
     * because the static decoding methods read it, so getView must set it before they run.
     */
    static int imageSize;
	public GridViewFolderAdapter(Context c) {
		context = c;

	}

	public int getCount() {
		 return ImagesFilesCollecter.organizedByFolder.size();
	
	}

	public Object getItem(int position) {
		return ImagesFilesCollecter.organizedByFolder.get(position);
	}

	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell items apart.
		return 0;
	}

	
	public View getView(int position, View view, ViewGroup parent) {
       
        if (view == null) {
            LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.recover_item_maingridview, parent, false);

        }
        ImageView image1 =  view.findViewById(R.id.grid_item_image1);
        ImageView image2 =  view.findViewById(R.id.grid_item_image2);
   
        TextView imageName  = view.findViewById(R.id.folder);
        // The label shows the grid index, e.g. " Folder  3", not a folder path.
        imageName.setText(" Folder  "+position);
    
        
        imageSize = (SquareImageView.cellWidth)/2-25;
        image1.getLayoutParams().height = imageSize;
        image2.getLayoutParams().height = imageSize;
        image1.getLayoutParams().width = imageSize;
        image2.getLayoutParams().width = imageSize;    

        
     
        
        // Folders with no files show the no_image placeholder in both slots, and folders with one
        // file show it in the second slot.
        int listSize = ImagesFilesCollecter.organizedByFolder.get(ImagesFilesCollecter.hashMapKeys.get(position)).size();

        
        if(listSize>=1)
        	image1.setImageBitmap(decodeImageForPreview(ImagesFilesCollecter.organizedByFolder.get(ImagesFilesCollecter.hashMapKeys.get(position)).get(0)));
        else
        	image1.setImageResource(R.drawable.no_image);

        
        if(listSize>=2)      
        	image2.setImageBitmap(decodeImageForPreview(ImagesFilesCollecter.organizedByFolder.get(ImagesFilesCollecter.hashMapKeys.get(position)).get(1)));
        else
            image2.setImageResource(R.drawable.no_image);

        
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
             
             // The longer side is divided by imageSize using integer division before floor, e.g.
             // 4000x3000 with imageSize 225 gives 17. Images smaller than imageSize give 0, and a
             // zero imageSize makes the division throw, so the catch returns 0.
             if(option.outHeight<option.outWidth)
             scaleRatio =Math.floor(option.outWidth / imageSize);
             else
            	 scaleRatio =Math.floor(option.outHeight / imageSize);
             
		}
		catch(Exception E)
		{
			E.printStackTrace();
			// Any read or decode failure yields 0, which leaves the preview at full size.
			return 0;
		}
        return (int)scaleRatio ;
    }
    


    /*** 
     * Decode image with a scaled size for preview
     * */
    public static Bitmap decodeImageForPreview(File f)
    {
        try
		{
        	FileInputStream fis = new FileInputStream(f); 
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPreferredConfig = Bitmap.Config.RGB_565;
        	// The size probe opens its own stream, so fis is still at the start of the file for
        	// the real decode.
        	o.inSampleSize=detectImageScaleRatio(f);
            Bitmap bitmap=BitmapFactory.decodeStream(fis, null, o); 
			fis.close();
			return bitmap;
		}
		catch(Exception E)
		{
			E.printStackTrace();
		}
		// Failures return null, so the cell's ImageView is given no bitmap.
		return null;
    }
    


}
