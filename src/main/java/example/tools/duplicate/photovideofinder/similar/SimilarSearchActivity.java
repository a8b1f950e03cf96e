/*
 * Sets up a screen of radio choices for a similar-file search, then runs a background ScanFile
 * task that asks FileSearcher for matches by size or by name, sorts them, adds them to the static
 * searchResult list and opens ResultsActivity. A scan starts as soon as the screen is created, and
 * again from clicks when no task is live. State is shared through static fields: type, medium,
 * searchType, low and high become the task's execute arguments, scan holds the single live task,
 * and running is set by each attach and cleared by the cancel listener. Across a configuration
 * change the task is handed over through onRetainNonConfigurationInstance and picked up in
 * onCreate, where attaching it shows a new scanning dialog for the new instance. Storage-size
 * helpers, size formatting and menu actions for privacy policy, sharing and rating sit alongside.
 */
package example.tools.duplicate.photovideofinder.similar;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import example.tools.duplicate.photovideofinder.App;
import example.tools.duplicate.photovideofinder.Privacy_Policy_activity;
import example.tools.duplicate.photovideofinder.R;
import example.tools.duplicate.photovideofinder.services.ScaningDialogNew;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SimilarSearchActivity extends Activity implements View.OnClickListener
{
    static final String TAG = "SimilarSearchActivity";
    /**
     * Passed unchanged as the last execute argument to FileSearcher; together with low it forms
     * the low/high pair of every search.
     */
    public static Integer high = 20;
    public static Integer low = 1;
    public static Integer searchType;
    /**
     * Volatile so that writes made on the UI thread by attach and by the cancel listener are
     * visible to any other thread that reads the flag.
     */
    public static volatile boolean running = true;
    private static final String PREFS_NAME = "MyPrefsFile1";
    /**
     * Replaced with a new empty list before each new scan, then filled by onPostExecute when a
     * scan completes without being cancelled.
     */
    public static ArrayList<File> searchResult = new ArrayList<File>();
    /**
     * The one task this screen drives; null means none has started, a finished task was cleared,
     * or detach ran.
     */
    static ScanFile scan = null;
    public static Integer type = 4;
    /**
     * 1 when rbInternal is checked, 2 for rbExternal, 3 for rbBoth; the previous value stays when
     * none of them is checked.
     */
    public static Integer medium;
    Context context;
    LinearLayout lin2, linBack;
    LinearLayout mainLayout;
    private SharedPreferences settings;
    private RadioGroup whichSearch, whereSearch;
    RadioButton rbName, rbSize, rbInternal, rbExternal, rbBoth;
    Toolbar toolbar;

    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.similar_activity_settings);
        this.context = this;
        lin2 = findViewById(R.id.lin2);
        lin2.setVisibility(LinearLayout.INVISIBLE);

        linBack = findViewById(R.id.linBack);
        linBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { finish(); }
        });

        // Non-null only when a previous instance returned its task from
        // onRetainNonConfigurationInstance; on a fresh start this is null.
        scan = (ScanFile)getLastNonConfigurationInstance();
        // Runs before the rest of the views are wired, so a fresh start begins a scan at once,
        // while a retained task is only reattached.
        scanResult();

        final ArrayAdapter<String> sizeAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.sizes));
        sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        LinearLayout b1 = findViewById(R.id.button1);
        whichSearch = findViewById(R.id.radioGroup1);
        whichSearch.check(R.id.radio0);
        rbName = findViewById(R.id.radio1);
        rbSize = findViewById(R.id.radio0);
        whereSearch = findViewById(R.id.radioGroup2);
        rbInternal = findViewById(R.id.radio3);
        rbExternal = findViewById(R.id.radio2);
        rbBoth = findViewById(R.id.radio4);
        whereSearch.check(R.id.radio4);
        // A retained task was already attached by scanResult, so this second attach replaces its
        // dialog once more.
        if(scan!=null)
        {
            scan.attach(this);
        }

        SimilarSearchActivity.getBusyExternalMemorySize();
        SimilarSearchActivity.getTotalExternalMemorySize();
        SimilarSearchActivity.getBusyInternalMemorySize();
        SimilarSearchActivity.getTotalInternalMemorySize();

        b1.setOnClickListener(this);
    }

    /**
     * Only the MEDIA_MOUNTED state counts; read-only or removed storage makes the external helpers
     * return -1.
     */
    private static boolean externalMemoryAvailable()
    {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Used bytes are (total blocks minus available blocks) times block size, e.g. 1000 blocks with
     * 400 free at 4096 bytes gives 600 * 4096 = 2,457,600. The block size is widened to long
     * first, so the product does not overflow int.
     */
    private static long getBusyInternalMemorySize()
    {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long totalBlocks = stat.getBlockCount();
        return (totalBlocks - availableBlocks) * blockSize;
    }

    private static long getTotalInternalMemorySize()
    {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * Returns -1 instead of a size when external storage is not mounted, so callers must treat a
     * negative result as unavailable.
     */
    private static long getBusyExternalMemorySize()
    {
        if(!externalMemoryAvailable())
        {
            return -1;
        }
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long totalBlocks = stat.getBlockCount();
        return (totalBlocks - availableBlocks) * blockSize;
    }

    private static long getTotalExternalMemorySize()
    {
        if(!externalMemoryAvailable())
        {
            return -1;
        }

        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();

        return totalBlocks * blockSize;
    }

    // Rounds to two decimal places.
    private static double round(double d) {
        // Rounds half up by truncating the scaled value and testing the dropped fraction, e.g.
        // 2.3456 gives 234.56, i = 234, fraction 0.56, so 235 / 100 = 2.35. The int cast bounds
        // the usable range, which formatSize keeps small by dividing first.
        double scaled = d * 100.0;
        int i = (int) scaled;
        return (scaled - i >= 0.5 ? i + 1 : i) / 100.0;
    }

    /**
     * Divides by 1024 up to three times, switching the suffix each time, e.g. 1,572,864 bytes
     * gives 1536 KB, then 1.5 MB, returned as "1.5" plus the mb string. Anything under 1024 keeps
     * the bait string, values past 1024 GB stay in GB, and -1 from the external helpers formats as
     * "-1.0" with the base suffix.
     */
    public static String formatSize(long size) {
        Double formattedSize = (double) size;
        String pre = App.getCustomAppContext().getString(R.string.bait);
        if(formattedSize >= 1024F)
        {
            pre = App.getCustomAppContext().getString(R.string.kb);
            formattedSize = formattedSize / 1024F;
            if(formattedSize >= 1024F)
            {
                pre = App.getCustomAppContext().getString(R.string.mb);
                formattedSize = formattedSize / 1024F;
                if(formattedSize >= 1024F)
                {
                    pre = App.getCustomAppContext().getString(R.string.gb);
                    formattedSize = formattedSize / 1024F;
                }
            }
        }
        StringBuilder resultBuffer = new StringBuilder(Double.toString(round(formattedSize)));
        if (pre != null)
        {
            resultBuffer.append(pre);
        }
        return resultBuffer.toString();
    }

    /**
     * Clears the static task reference once its scan has finished, before it checks which view was
     * clicked, so a scan that still runs is reattached instead of a second one being started.
     */
    public void onClick(View v)
    {
        if(scan != null && scan.getStatus() == AsyncTask.Status.FINISHED)
        {
            scan = null;
        }
        switch(v.getId())
        {
            // Re-reads the radio buttons so the user's current choice sets searchType and medium
            // before any new scan starts.
            case R.id.button1:
                settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                settings.getString("skipMessage", "");
                    whichSearch = findViewById(R.id.radioGroup1);
                    whereSearch = findViewById(R.id.radioGroup2);
                    rbName = findViewById(R.id.radio1);
                    rbSize = findViewById(R.id.radio0);
                    whereSearch = findViewById(R.id.radioGroup2);
                    rbInternal = findViewById(R.id.radio3);
                    rbExternal = findViewById(R.id.radio2);
                    rbBoth = findViewById(R.id.radio4);

                    {
                        if(rbName.isChecked())
                        {
                            searchType = 2;
                        }
                        else if(rbSize.isChecked())
                        {
                            searchType = 1;
                        }
                    }
                    {
                        if(rbBoth.isChecked())
                        {
                            medium = 3;
                        }
                        else if(rbExternal.isChecked())
                        {
                            medium = 2;
                        }
                        else if(rbInternal.isChecked())
                        {
                            medium = 1;
                        }
                    }
                    settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    // commit writes synchronously, so the value is stored before the scan below is
                    // started.
                    editor.putString("skipMessage", "uncheck");
                    editor.commit();

                // A task that is still live keeps the arguments it started with; only a new task
                // picks up the newly read searchType and medium.
                if(scan == null)
                {
                    searchResult = new ArrayList<File>();
                    searchResult.clear();
                    scan = new ScanFile(this);

                    scan.execute(type, medium, searchType,low,high);
                }
                else
                {
                    scan.attach(this);
                }
                break;

            // Other views skip the radio buttons, so the scan uses whatever searchType and medium
            // were last stored in the static fields.
            default:
                if(scan == null)
                {
                    searchResult = new ArrayList<File>();
                    searchResult.clear();
                    scan = new ScanFile(this);
                    scan.execute(type, medium, searchType,low,high) ;
                }
                else
                {
                    scan.attach(this);
                }
                break;
        }
    }


    /**
     * Reads the radio buttons into the static searchType and medium fields and stores "uncheck"
     * under skipMessage. It then starts a scan, emptying the advanced search's old results, or
     * reattaches to the existing one if scan is not null.
     */
    public void scanResult()
    {
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        settings.getString("skipMessage", "");
        whichSearch = findViewById(R.id.radioGroup1);
        whereSearch = findViewById(R.id.radioGroup2);
        // Forcing radio0 and radio4 resets the choices on each call, so with both just checked a
        // scan started here is expected to search by size (searchType 1) over both media (medium
        // 3).
        whichSearch.check(R.id.radio0);
        rbName = findViewById(R.id.radio1);
        rbSize = findViewById(R.id.radio0);
        whereSearch = findViewById(R.id.radioGroup2);
        rbInternal = findViewById(R.id.radio3);
        rbExternal = findViewById(R.id.radio2);
        rbBoth = findViewById(R.id.radio4);
        whereSearch.check(R.id.radio4);

        {
            if(rbName.isChecked())
            {
                searchType = 2;
            }
            else if(rbSize.isChecked())
            {
                searchType = 1;
            }
        }
        {
            if(rbBoth.isChecked())
            {
                medium = 3;
            }
            else if(rbExternal.isChecked())
            {
                medium = 2;
            }
            else if(rbInternal.isChecked())
            {
                medium = 1;
            }
        }
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("skipMessage", "uncheck");
        editor.commit();

        if(scan == null)
        {
            searchResult = new ArrayList<File>();
            searchResult.clear();
            AdvanceSimilarSearchActivity.searchResult.clear();
            scan = new ScanFile(this);

            scan.execute(type, medium, searchType,low,high);
        }
        else
        {
            scan.attach(this);
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        // The reference is copied first because detach sets the static scan to null; the returned
        // object is what getLastNonConfigurationInstance hands to the next instance.
        ScanFile kept = scan;
        scan.detach();
        return kept;
    }


    /**
     * As an inner class it belongs to the instance that created it, so its startActivity and
     * finish calls go to that instance, while the activity field follows whichever instance was
     * last attached.
     */
    class ScanFile extends AsyncTask<Integer, Void, ArrayList<File>>
    {
        Context context;
        SimilarSearchActivity activity = null;
        ScaningDialogNew scaningDialog;
        /**
         * Attaching in the constructor shows the scanning dialog as soon as the task is created,
         * before execute is called.
         */
        private ScanFile(SimilarSearchActivity activity)
        {
            attach(activity);
        }

        public void detach()
        {
            // The dialog goes with the old activity's window.
            scaningDialog.dismiss();
            this.activity = null;
            // Clears the static reference, so the next instance can only reach this task through
            // the retained object.
            scan = null;
        }

        /**
         * Every attach shows a new scanning dialog tied to the given activity, in place of any
         * earlier one, and sets the shared running flag back to true.
         */
        public void attach(SimilarSearchActivity activity)
        {
            this.activity = activity;
            running=true;
            if(scaningDialog != null)
            {
                scaningDialog.dismiss();
            }
            scaningDialog = new ScaningDialogNew(activity);
            scaningDialog.show();
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();

        }

        @Override
        public ArrayList<File> doInBackground(Integer... params)
        {
            // The params order must match execute(type, medium, searchType, low, high). If no
            // branch assigns a new list, the empty one is sorted and returned.
            ArrayList<File> result = new ArrayList<File>();
            Integer type = params[0];
            Integer medium = params[1];
            Integer searchType = params[2];
            Integer low = params[3];
            Integer high = params[4];
            // searchType 1 calls searchBySize and 2 calls searchByName; any other value only logs,
            // leaving the result empty.
            switch(searchType)
            {
                case 1:
                    // medium 1 starts from the external storage directory with flag 1; 2 and any
                    // unmatched value start from "/" with flag 2; 3 starts from "/" with flag 3.
                    // For example, the defaults set by scanResult give searchBySize(3, "/", 1, 20,
                    // 4).
                    switch(medium)
                    {
                        case 1:
                            result = FileSearcher.searchBySize(1,Environment.getExternalStorageDirectory(),low, high, type);
                            break;
                        case 2:
                        default:
                            result = FileSearcher.searchBySize(2,new File("/"),low, high, type);
                            break;
                        case 3:
                            result = FileSearcher.searchBySize(3,new File("/"),low, high, type);
                            break;
                    }
                    break;
                case 2:
                    switch(medium)
                    {
                        case 1:
                            result = FileSearcher.searchByName(1,Environment.getExternalStorageDirectory(),low, high, type);
                            break;
                        case 2:
                        default:
                            result = FileSearcher.searchByName(2,new File("/"),low, high, type);
                            break;
                        case 3:
                            result = FileSearcher.searchByName(3,new File("/"),low, high, type);
                            break;
                    }
                    break;
                default:
                    Log.e(TAG, "Error");
            }
            // Returning null skips the sort of a result that will be discarded; for a cancelled
            // task AsyncTask calls onCancelled instead of onPostExecute.
            if(isCancelled()) {
                return null;
            }
            result = sortResult(result);

            return result;
        }

        @Override
        public void onPostExecute(ArrayList<File> result)
        {
            super.onPostExecute(result);
            // Appends to the static list, which was emptied when this scan started, then opens
            // ResultsActivity with CLEAR_TOP and CLEAR_TASK and finishes this screen.
            if(result != null)
            {
                searchResult.addAll(result);

                Intent start = new Intent(App.getCustomAppContext(), ResultsActivity.class);
                start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(start);
                finish();
                // The dialog is dismissed after finish so it does not remain over the departing
                // window.
                if (scaningDialog.isShowing()) {
                    scaningDialog.dismiss();
                }
            }

        }

        /**
         * Cancels the live task with interruption allowed and clears the shared running flag.
         */
        class ScanCancelListener implements DialogInterface.OnCancelListener
        {
            public void onCancel(DialogInterface dialog)
            {

                // Tasks that have already finished, or a scan field already cleared, are left
                // alone.
                if(scan != null && (scan.getStatus() != AsyncTask.Status.FINISHED))
                {
                    scan.cancel(true);
                    running = false;
                }
            }
        }

        @Override
        public void onCancelled ()
        {
            super.onCancelled();
            // Uses the application context for both the toast and its text.
            Toast.makeText(App.getCustomAppContext(), App.getCustomAppContext().getString(R.string.you_cancel), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Chooses the order from the static searchType as it stands when this runs on the worker
     * thread, not from the value passed to execute.
     */
    private static ArrayList<File> sortResult(ArrayList<File> data)
    {
        try
        {
            if(searchType==2)
            {
                // For name searches, directories sort before files, then names are compared after
                // FileSearcher.changeToNecessaryNameKey and lowercasing. caseSensitive is never
                // set true, so the plain compareTo branch is not taken.
                Collections.sort( data, new Comparator()
                {
                    private boolean caseSensitive = false;
                    public int compare(Object object1, Object object2)
                    {
                        try
                        {
                            File file1 = (File)object1;
                            File file2 = (File)object2;

                            if ( file1.isDirectory() && !file2.isDirectory())
                                return -1;

                            if ( !file1.isDirectory() && file2.isDirectory() )
                                return 1;

                            if ( caseSensitive )
                                return file1.getName().compareTo( file2.getName() );
                            else
                            {
                                String bufFile1 = FileSearcher.changeToNecessaryNameKey(file1.getName()).toLowerCase();
                                String bufFile2 = FileSearcher.changeToNecessaryNameKey(file2.getName()).toLowerCase();
                                return bufFile1.compareTo(bufFile2);
                            }
                        }
                        catch (ClassCastException ex)
                        {
                            // A non-File element makes this pair compare as equal instead of
                            // aborting the sort.
                            return 0;
                        }
                    }
                });
            }

            if(searchType==1)
            {
                // Sorts by length ascending and then reverses, so the largest files come first,
                // e.g. lengths 5, 900, 40 become 5, 40, 900 and then 900, 40, 5.
                Collections.sort(data, new Comparator<File>()
                {

                    @Override
                    public int compare(File d1, File d2)
                    {

                        Long size1 = d1.length();
                        Long size2 = d2.length();
                        return size1.compareTo(size2);
                    }

                });

                Collections.reverse(data);
            }
        }
        catch(NullPointerException ex)
        {
            // A null searchType throws here when it is unboxed for the comparison; the list is
            // then returned in the order FileSearcher gave.
            Log.d(TAG, "SECOND NULL POINTER EXCEPTION!!!!!!!!");
        }
        return data;
    }

    public void share(String subject,String body)
    {
        // Builds a plain-text send intent and lets the user pick the target app from a chooser
        // titled "Share".
        final Intent intent=new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(intent, "Share"));
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    public boolean isOnline()
    {
        // Online means there is an active network that is connected or connecting; a null active
        // network counts as offline.
        ConnectivityManager cm =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {

            case R.id.Privacy_Policy:

                startActivity(new Intent(this, Privacy_Policy_activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                return true;

            case R.id.share_app:
                // Sharing and rating both check connectivity first and show a toast when offline;
                // each handled item returns true, so super only sees other items.
                if(isOnline())
                {
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(android.content.Intent.EXTRA_TEXT,
                            "Hi! I'm using a great Duplicate Photo Remover application. Check it out:http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(share, "Share with Friends"));
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                } return true;

            case R.id.rate_us:
                if(isOnline())
                {
                    Intent rate_us = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                    rate_us.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // NEW_TASK lets the store page open in its own task.
                    rate_us.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(rate_us);
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                } return true;

            case android.R.id.home:
                // The toolbar home button closes this screen, the same as the back layout.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
