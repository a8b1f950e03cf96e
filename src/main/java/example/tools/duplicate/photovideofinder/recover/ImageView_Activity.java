/*
 * Shows the images of one folder in a two-column grid and lets the user mark images for restoring.
 * The folder index comes from the intent extra "position", or from saved state after recreation,
 * and is passed to ImagesviewItemAdapter. Taps add or remove grid indexes in the static
 * selectedImagePosition, which the adapter also reads to draw selection frames. The restore button
 * passes the folder index and that list to RecovefileAsync. onCreate sizes the columns and sets
 * ImagesHeightAdjuster.CellWidth before it attaches the adapter, because the adapter's decoding
 * divides by that width.
 */
package example.tools.duplicate.photovideofinder.recover;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import example.tools.duplicate.photovideofinder.R;

import java.util.ArrayList;

public class ImageView_Activity  extends AppCompatActivity
{

	Toolbar toolbar;
	GridView gridShow;   
	int position;
	Context  context;
	Boolean activateRate;
    LinearLayout  restoreButton;
    /**
     * Static so ImagesviewItemAdapter can read it; onCreate replaces it with an empty list, so a
     * new activity instance starts with nothing selected.
     */
    static ArrayList<Integer> selectedImagePosition;
    

	@Override

	public void onCreate(Bundle savedInstanceState) 
	{
	 super.onCreate(savedInstanceState);
	
     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         Window window = this.getWindow();
         window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
         window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
         window.setStatusBarColor(getResources().getColor(R.color.color2));
     }

     setContentView(R.layout.recover_image_activity);

     final  ImageView  back =findViewById(R.id.back);
     back.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             onBackPressed();
         }
     });

     selectedImagePosition = new ArrayList<Integer>();
     restoreButton = findViewById(R.id.linrestore);
		
		gridShow=findViewById(R.id.gridView1);
        // Each of the two columns gets half the screen minus 10, e.g. a 1080-pixel screen gives
        // 530 per column and a CellWidth of 520.
        gridShow.setColumnWidth(Main_Activity.ScreenWidth/2-10);
        // Previews drawn before the first cell is measured are scaled to the column width too.
        ImagesHeightAdjuster.CellWidth = Main_Activity.ScreenWidth/2-20;

        // Create Toolbar
		context = this;
		toolbar = findViewById(R.id.toolbarImage);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationOnClickListener(new NavigationClickListener());
		restoreButton.setOnClickListener(new RestoreClickListener());



		gridShow.setOnItemClickListener(new ItemClickListener());
		
		if (savedInstanceState == null) 
		{
		    	Bundle extras = getIntent().getExtras();
			    // Without extras the folder index is -1.
			    if(extras == null) 
                  position= -1;
			    else 
			      {
				  position = extras.getInt("position");
			      Log.d("FoderPosition",Integer.toString(position));
			      }
		    
		} 
		else
		    position= (Integer) savedInstanceState.getSerializable("position");


		// The adapter is created only after position has been resolved from extras or saved state.
		gridShow.setAdapter(new ImagesviewItemAdapter(ImageView_Activity.this,position));
	}


	@Override
	public void onSaveInstanceState(Bundle outState)
	{
	    super.onSaveInstanceState(outState);
	    // Keeps the folder index across recreation; the selection list is not saved here.
	    outState.putSerializable("position", position);
	}

	@Override
	public void onResume() 
	{
	    super.onResume();
	}
	
   public void onBackPressed() 
   {
        super.onBackPressed();
        finish();
    }
    

     class NavigationClickListener implements View.OnClickListener
     {
		@Override
		public void onClick(View v) 
		{
			finish();
		}
     }


    class RestoreClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            // An empty selection only shows a toast; otherwise the current list and folder index
            // go to RecovefileAsync.
            if(selectedImagePosition.isEmpty()) {
                Toast.makeText(getBaseContext(), "Please select images to restore_video !", Toast.LENGTH_SHORT).show();
            }
            else
                new RecovefileAsync(getBaseContext(), position, selectedImagePosition, ImageView_Activity.this).execute();


        }

    }
    
	 
	 class ItemClickListener implements AdapterView.OnItemClickListener
	    {

			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{

				Log.d("position",Integer.toString(position));
				// This parameter is the tapped grid index and hides the field of the same name
				// that holds the folder index.
				if(selectedImagePosition.contains(position))
                {
                    // Boxing is required here, because remove(int) would delete by list index
                    // instead of removing the stored value.
                    selectedImagePosition.remove(Integer.valueOf(position));
                    view.setBackgroundResource(R.drawable.gridviewitem);
                }
				else {
                    selectedImagePosition.add(position);
                    view.setBackgroundResource(R.drawable.gridviewitemselected);
                }
			
			}
	    }
	 
	 
	
}
