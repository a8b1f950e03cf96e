/*
 * Start screen of the recovery flow. onCreate sets the status bar color and the toolbar, asks for
 * storage permissions on API levels above 21, and registers a receiver that finishes the activity
 * when an ACTION_CLOSE broadcast arrives. Tapping the start view hides lin2 and collects storage
 * volumes through ImagesFetcher. When that result is not null, it starts SearchAllFile with those
 * volumes. The receiver is registered in onCreate and unregistered in onDestroy, so those two
 * calls stay paired.
 */
package example.tools.duplicate.photovideofinder.recover;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import example.tools.duplicate.photovideofinder.R;

import java.util.ArrayList;

public class Main extends AppCompatActivity
{
    /**
     * Public so other components can broadcast this action to close this screen.
     */
    public static final String ACTION_CLOSE = "ACTION_CLOSE";
    boolean loadStatus =false;
	LinearLayout lin2;
	ArrayList<String> volums;
	RelativeLayout layout;
	/**
	 * Holds the application context, which is used for permission checks and toasts.
	 */
	private Context context;
	LinearLayout linstart;
	SearchAllFile searchAllFile;
	private FirstReceiver firstReceiver;
	Toolbar toolbar;
	/**
	 * The activity itself, kept because ActivityCompat.requestPermissions needs an Activity and
	 * not the application context.
	 */
	private Activity activity;
	/**
	 * Checked against requestCode in onRequestPermissionsResult so that only this request's answer
	 * is handled.
	 */
	private static final int PERMISSION_REQUEST_CODE = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);


		// setStatusBarColor exists only from API 21 on, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.color2));
		}

		setContentView(R.layout.recover_start_activity);

		final ImageView  back =findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		context = Main.this.getApplicationContext();
		activity=Main.this;
		lin2=findViewById(R.id.lin2);
		layout =findViewById(R.id.adView);

		//Toolbar
		toolbar = findViewById(R.id.anim_toolbar);
	
		
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationOnClickListener(new NavigationClickListener());
		
		
		 // The condition is strictly greater than LOLLIPOP, so API 21 and below never ask here.
		 if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
		 {
			   // A request is made only when neither permission is granted, because
			   // checkPermission accepts either one.
			   if(!checkPermission())
				   requestPermission();
		 }
		
		// It must follow setContentView because it looks up linstart.
		setStartAndCloseReceiver();
	}
	
	
	private void setStartAndCloseReceiver()
	{
		linstart = findViewById(R.id.linstart);
		linstart.setOnClickListener(new StartClickListener());
		IntentFilter filter = new IntentFilter(ACTION_CLOSE);
		firstReceiver = new FirstReceiver();
	    registerReceiver(firstReceiver, filter);
	}



	
	 class StartClickListener implements View.OnClickListener
	 {
		@Override
		public void onClick(View v) 
		{

			lin2.setVisibility(View.GONE);
			// A null result starts no search, and lin2 stays hidden in that case.
			volums=ImagesFetcher.getStorageVolums(Main.this);
                if(volums!=null)
				   {
                     searchAllFile=new SearchAllFile(volums,Main.this,Main.this);
                     searchAllFile.execute();
				   }
		}
		 
	 }
	 

	 class NavigationClickListener implements View.OnClickListener
	     {
			@Override
			public void onClick(View v) 
			{
				  finish();
			}
	     }
 
	 
	 
	 
	  class FirstReceiver extends BroadcastReceiver 
		{

	        @Override
	        public void onReceive(Context context, Intent intent) 
	        {
	            Log.e("FirstReceiver", "FirstReceiver");

                // The filter admits only ACTION_CLOSE, so this check matches every intent
                // delivered here.
                if (intent.getAction().equals(ACTION_CLOSE))
	            {
	               finish();
	            }
	        }
	        
		}
	 
	 
	 

	 
	     private boolean checkPermission() 
	     {
	    	 int result = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
	         int result2 = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE);
	          // Either permission alone counts as granted, e.g. read granted and write denied
	          // returns true.
	          if (result == PackageManager.PERMISSION_GRANTED||result2 == PackageManager.PERMISSION_GRANTED){
	              return true;
	          } else {
	              return false;
	          }
	      }
	 
	     
	     private void requestPermission()
	     {
	    	  ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
	      }
	 
	     @Override
	      public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	     {
	          switch (requestCode)
	          {
		          case PERMISSION_REQUEST_CODE:
			              // The success toast needs both results granted; the results follow the
			              // request order, so index 0 is write and index 1 is read.
			              if (grantResults.length > 0
			                      && grantResults[0] == PackageManager.PERMISSION_GRANTED
			                      && grantResults[1] == PackageManager.PERMISSION_GRANTED)
			                  Toast.makeText(context, "Permission Granted, Now you can access Write External Storage.", Toast.LENGTH_SHORT).show();
			              else
			                  Toast.makeText(context, "Permission Denied, You cannot access Write External Storage.", Toast.LENGTH_SHORT).show();
		               break;
	           }

			}
	     
	     
	     public void onBackPressed() 
	     {
	        super.onBackPressed();
	        finish();
	     }
	       
	     
	     
	     @Override
	     public void onDestroy() 
	     {
	      super.onDestroy();
	      // This matches the single registerReceiver call in setStartAndCloseReceiver().
	      unregisterReceiver(firstReceiver);
	     }
	     
	     
}
