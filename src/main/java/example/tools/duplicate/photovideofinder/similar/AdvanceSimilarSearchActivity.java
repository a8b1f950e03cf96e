/*
 * Lets the user pick a file type, a size range, search by size or by name, and which storage to
 * search, keeping each pick in a static field. A ScanFile AsyncTask then calls FileSearcher, sorts
 * the hits and opens ResultsActivity. The static scan reference lives through rotation:
 * onRetainNonConfigurationInstance detaches the task and onCreate reattaches it, which shows a
 * fresh progress dialog on the new instance. Results reach the next screen through the static
 * searchResult list, and searchType is also copied into SimilarSearchActivity.
 */
package example.tools.duplicate.photovideofinder.similar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import example.tools.duplicate.photovideofinder.App;
import example.tools.duplicate.photovideofinder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AdvanceSimilarSearchActivity extends Activity implements View.OnClickListener {
    private static final String PREFS_NAME = "MyPrefsFile1";
    static final String TAG = "SimilarSearchActivity";
    private static Intent intent = null;
    /**
     * The settings live in statics so the spinner listeners, onClick and the task share them
     * across activity instances. low and high become FileSearcher's size bounds.
     */
    public static Integer high = 20;
    public static Integer low = 1;
    /**
     * Stays null until a storage radio button is read as checked: 1 internal, 2 external, 3 both.
     */
    public static Integer medium = null;
    public static volatile boolean running = true;
    /**
     * The one task this screen tracks; onRetainNonConfigurationInstance hands it to the next
     * instance.
     */
    static ScanFile scan = null;
    /**
     * In onClick, doInBackground and sortResult, 1 means search by size and 2 means search by
     * name.
     */
    public static Integer searchType = null;
    /**
     * Filled by ScanFile.onPostExecute just before ResultsActivity is started.
     */
    public static ArrayList<File> searchResult = new ArrayList<>();
    /**
     * Type code passed as the last FileSearcher argument and set from the type spinner's position.
     */
    public static Integer type = 4;
    LinearLayout mainLayout;
    ProgressDialog pd;
    RadioButton rbBoth;
    RadioButton rbExternal;
    RadioButton rbInternal;
    RadioButton rbName;
    RadioButton rbSize;
    private SharedPreferences settings;
    AppCompatTextView toolbar_text;
    TextView txtScan;
    Typeface typeface;
    private CheckBox dontShowAgain;
    private RadioGroup whereSearch;
    private RadioGroup whichSearch;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from Lollipop on, and the colour shows only with the
        // system-bar flag set and translucent status cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.color2));
        }
        setContentView(R.layout.similar_activity_settings_new);
        typeface = Typeface.createFromAsset(getAssets(), "CaviarDreams_Bold.ttf");
        txtScan = findViewById(R.id.txtScan);
        txtScan.setTypeface(typeface);
        // Non-null only after a configuration change, when the previous instance returned a
        // running task.
        scan = (ScanFile) getLastNonConfigurationInstance();
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.sizes));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The first selections keep the static defaults: images, and 1 to 20 MB.
        Spinner spinnerType = findViewById(R.id.spinnerType);
        spinnerType.setSelection(4);
        spinnerType.setOnItemSelectedListener(new TypeSelectedListener());
        Spinner spinnerSize = findViewById(R.id.spinnerSize);
        spinnerSize.setAdapter(adapter);
        spinnerSize.setSelection(1);
        spinnerSize.setOnItemSelectedListener(new SizeRangeSelectedListener());
        LinearLayout buttonStart = findViewById(R.id.button1);
        whichSearch = findViewById(R.id.radioGroup1);
        whichSearch.check(R.id.radio0); //default is search by size
        rbName = findViewById(R.id.radio1);
        rbSize = findViewById(R.id.radio0);
        whereSearch = findViewById(R.id.radioGroup2);
        rbInternal = findViewById(R.id.radio3);
        rbExternal = findViewById(R.id.radio2);
        rbBoth = findViewById(R.id.radio4);
        whereSearch.check(R.id.radio4); //default is search in internal and external
        if (scan != null) {
            // Points the task at this instance and shows a new progress dialog in place of the one
            // detach dismissed.
            scan.attach(this);
        }

        getBusyExternalMemorySize();
        getTotalExternalMemorySize();
        getBusyInternalMemorySize();
        getTotalInternalMemorySize();
        buttonStart.setOnClickListener(this);
    }

    private static boolean externalMemoryAvailable() {
        // MEDIA_MOUNTED is the state Environment reports for readable, writable external storage.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private static long getBusyInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Used bytes are (total blocks minus free blocks) times block size. The long casts keep
        // the product from overflowing an int: 1,000,000 blocks of 4096 bytes is 4,096,000,000.
        return ((long) stat.getBlockCount() - stat.getAvailableBlocks()) * ((long) stat.getBlockSize());
    }

    private static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Total bytes are block count times block size, computed in long for the same overflow
        // reason.
        return ((long) stat.getBlockCount()) * ((long) stat.getBlockSize());
    }

    private static long getBusyExternalMemorySize() {
        if (externalMemoryAvailable()) {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return ((long) stat.getBlockCount() - stat.getAvailableBlocks()) * ((long) stat.getBlockSize());
        }
        // -1 marks unmounted external storage rather than a size.
        return -1;
    }

    private static long getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return ((long) stat.getBlockCount()) * ((long) stat.getBlockSize());
        }
        return -1;
    }

    /**
     * Divides by 1024 up to three times, keeping the suffix of the last step, then rounds to two
     * decimals. For example, 5,242,880 becomes 5120 KB and then 5.0 with the mb string, while 500
     * stays 500.0 with the bait string. Values past the GB step stay in GB.
     */
    public static String formatSize(long size) {
        String suffix = null;
        double fileSize = size;
        if (fileSize >= 1024.0d) {
            suffix = App.getCustomAppContext().getString(R.string.kb);
            fileSize /= 1024.0d;
        } else {
            suffix = App.getCustomAppContext().getString(R.string.bait);
        }
        if (fileSize >= 1024.0d) {
            suffix = App.getCustomAppContext().getString(R.string.mb);
            fileSize /= 1024.0d;
        }
        if (fileSize >= 1024.0d) {
            suffix = App.getCustomAppContext().getString(R.string.gb);
            fileSize /= 1024.0d;
        }
        // Double.toString keeps the trailing .0 on whole values, so 5 shows as 5.0.
        StringBuilder resultBuffer = new StringBuilder(Double.toString(round(fileSize)));
        if (suffix != null) {
            resultBuffer.append(suffix);
        }
        return resultBuffer.toString();
    }

    public void onClick(View v) {

        // Clearing scan first means each click creates a new ScanFile with the current settings
        // instead of reattaching.
        scan = null;
        switch (v.getId()) {
            case R.id.button1:
                settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                String skipMessage = settings.getString("skipMessage", "");
                whichSearch = findViewById(R.id.radioGroup1);
                whereSearch = findViewById(R.id.radioGroup2);
                rbName = findViewById(R.id.radio1);
                rbSize = findViewById(R.id.radio0);
                whereSearch = findViewById(R.id.radioGroup2);
                rbInternal = findViewById(R.id.radio3);
                rbExternal = findViewById(R.id.radio2);
                rbBoth = findViewById(R.id.radio4);
                // If neither button is checked, searchType keeps its previous value, which may
                // still be null.
                if (rbName.isChecked()) {
                    searchType = 2;
                } else if (rbSize.isChecked()) {
                    searchType = 1;
                }
                // Copies the choice into SimilarSearchActivity, whose running flag the task's
                // attach and cancel paths also set.
                SimilarSearchActivity.searchType = searchType;
                // Maps the storage choice to medium: both 3, external 2, internal 1; with none
                // checked, medium keeps its old value.
                if (rbBoth.isChecked()) {
                    medium = 3;
                } else if (rbExternal.isChecked()) {
                    medium = 2;
                } else if (rbInternal.isChecked()) {
                    medium = 1;
                }
                settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("skipMessage", "uncheck");
                // commit writes the preference synchronously on this thread before the scan
                // starts.
                editor.commit();
                if (scan == null) {
                    searchResult = new ArrayList<>();
                    searchResult.clear();
                    scan = new ScanFile(this);
                    // The argument order must match params[0] to params[4] in doInBackground:
                    // type, medium, searchType, low, high.
                    scan.execute(type, medium, searchType, low, high);
                    return;
                }
                scan.attach(this);
                return;
            default:
                if (scan == null) {
                    searchResult = new ArrayList<>();
                    searchResult.clear();
                    scan = new ScanFile(this);
                    scan.execute(type, medium, searchType, low, high);
                    return;
                }
                scan.attach(this);
                return;
        }
    }

    class TypeSelectedListener implements AdapterView.OnItemSelectedListener {
        /**
         * Positions 1 to 5 keep their own number as the type code; position 0 and any other fall
         * back to 1, so the first two entries both give 1.
         */
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
            switch (pos) {
                case 1:
                    type = 1;
                    return;
                case 2:
                    type = 2;
                    return;
                case 3:
                    type = 3;
                    return;
                case 4:
                    type = 4;
                    return;
                case 5:
                    type = 5;
                    return;
                default:
                    type = 1;
                    return;
            }
        }

        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /**
     * Checks radio0 and radio4 before reading the groups, so the reads below see those buttons
     * rather than earlier user picks, and then starts a scan as onClick does. Unlike onClick, it
     * does not clear scan first or copy searchType to SimilarSearchActivity, so an existing task
     * is reattached.
     */
    public void scanResult() {

        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String skipMessage = settings.getString("skipMessage", "");
        whichSearch = findViewById(R.id.radioGroup1);
        whereSearch = findViewById(R.id.radioGroup2);
        whichSearch.check(R.id.radio0); //default is search by size
        rbName = findViewById(R.id.radio1);
        rbSize = findViewById(R.id.radio0);
        whereSearch = findViewById(R.id.radioGroup2);
        rbInternal = findViewById(R.id.radio3);
        rbExternal = findViewById(R.id.radio2);
        rbBoth = findViewById(R.id.radio4);
        whereSearch.check(R.id.radio4);
        if (rbName.isChecked()) {
            searchType = 1;
        } else if (rbSize.isChecked()) {
            searchType = 2;
        }
        if (rbBoth.isChecked()) {
            medium = 3;
        } else if (rbExternal.isChecked()) {
            medium = 2;
        } else if (rbInternal.isChecked()) {
            medium = 1;
        }
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("skipMessage", "uncheck");
        editor.commit();
        if (scan == null) {
            searchResult = new ArrayList<>();
            searchResult.clear();
            scan = new ScanFile(this);
            scan.execute(type, medium, searchType, low, high);
            return;
        }
        scan.attach(this);
    }


    public Object onRetainNonConfigurationInstance() {
        // Read before detach, because detach sets the static scan to null. The returned task
        // reaches the next instance through getLastNonConfigurationInstance.
        ScanFile kept = scan;
        if (scan != null) {
            scan.detach();
        }
        return kept;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        String[] menuItems = getResources().getStringArray(R.array.menu);
        menu.add(0, 0, 0, menuItems[0]).setIcon(android.R.drawable.ic_menu_myplaces);
        menu.add(0, 1, 1, menuItems[1]).setIcon(android.R.drawable.ic_menu_info_details);
        menu.add(0, 2, 2, menuItems[2]).setIcon(android.R.drawable.star_big_off);
        menu.add(0, 3, 3, menuItems[3]).setIcon(android.R.drawable.ic_menu_help);
        menu.add(0, 4, 4, menuItems[4]).setIcon(android.R.drawable.ic_menu_share);
        // Index 6 is read and index 5 skipped, so the menu array needs at least seven entries or
        // this throws ArrayIndexOutOfBoundsException.
        menu.add(0, 6, 6, menuItems[6]);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the FileSearcher call off the main thread while a CustomDialog is shown. attach and
     * detach swap the activity field and the dialog across configuration changes.
     */
    class ScanFile extends AsyncTask<Integer, Void, ArrayList<File>> {
        AdvanceSimilarSearchActivity activity;
        Context context;
        CustomDialog progressDialog;

        class CancelListener implements DialogInterface.OnCancelListener {
            public void onCancel(DialogInterface dialog) {
                // Acts only on a task that has not finished. cancel(true) may interrupt the worker
                // thread, and the flag is cleared so SimilarSearchActivity sees the scan stopped.
                if (AdvanceSimilarSearchActivity.scan != null && AdvanceSimilarSearchActivity.scan.getStatus() != Status.FINISHED) {
                    AdvanceSimilarSearchActivity.scan.cancel(true);
                    SimilarSearchActivity.running = false;
                }
            }
        }

        private ScanFile(AdvanceSimilarSearchActivity activity) {
            attach(activity);
        }

        public void detach() {
            // The dialog goes with the old activity's window.
            this.progressDialog.dismiss();
            this.activity = null;
            // Clearing the static reference leaves the retained instance as the only holder until
            // the next onCreate reattaches it.
            AdvanceSimilarSearchActivity.scan = null;
        }

        public void attach(AdvanceSimilarSearchActivity activity) {
            this.activity = activity;
            // Each attach sets running back to true and builds a new non-cancelable dialog on the
            // given activity.
            SimilarSearchActivity.running = true;
            this.progressDialog = new CustomDialog(this.activity);
            this.progressDialog.setMessage(App.getCustomAppContext().getString(R.string.please_wait));
            this.progressDialog.setCancelable(false);
            this.progressDialog.setOnCancelListener(new CancelListener());
            this.progressDialog.show();
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * params must hold five non-null Integers; unboxing a null medium or searchType throws
         * NullPointerException.
         */
        protected ArrayList<File> doInBackground(Integer... params) {
            ArrayList<File> result = new ArrayList<>();
            Integer type = params[0];
            Integer med = params[1];
            Integer searchType = params[2];
            Integer low = params[3];
            Integer high = params[4];
            switch (searchType) {
                case 1:
                    // medium 1 searches from the external storage directory. Medium 3, and any
                    // other value including 2, searches from the root, passing the code through as
                    // the first argument.
                    if (med == 1) {
                        result = FileSearcher.searchBySize(1, Environment.getExternalStorageDirectory(), low, high, type);
                    } else if (med == 3) {
                        result = FileSearcher.searchBySize(3, new File("/"), low, high, type);
                    } else {
                        result = FileSearcher.searchBySize(2, new File("/"), low, high, type);
                    }
                    // A cancelled task returns null, and AsyncTask then calls onCancelled instead
                    // of onPostExecute.
                    if (!isCancelled()) {
                        return AdvanceSimilarSearchActivity.sortResult(result);
                    }
                    return null;
                case 2:
                    if (med == 1) {
                        result = FileSearcher.searchByName(1, Environment.getExternalStorageDirectory(), low, high, type);
                    } else if (med == 3) {
                        result = FileSearcher.searchByName(3, new File("/"), low, high, type);
                    } else {
                        result = FileSearcher.searchByName(2, new File("/"), low, high, type);
                    }
                    if (!isCancelled()) {
                        return AdvanceSimilarSearchActivity.sortResult(result);
                    }
                    return null;
                default:
                    // An unknown searchType logs and returns the empty list, passed through
                    // sortResult like any other result.
                    Log.e(AdvanceSimilarSearchActivity.TAG, "Error");
                    if (!isCancelled()) {
                        return AdvanceSimilarSearchActivity.sortResult(result);
                    }
                    return null;
            }
        }

        protected void onPostExecute(ArrayList<File> result) {
            super.onPostExecute(result);
            // A null result starts nothing and leaves the dialog showing.
            if (result != null) {
                AdvanceSimilarSearchActivity.searchResult.addAll(result);
                Intent i = new Intent(App.getCustomAppContext(), ResultsActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // startActivity and finish run on the enclosing activity instance that created
                // this task, not on the activity field set by attach.
                startActivity(i);
                finish();
                if (this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
            }
        }

        protected void onCancelled() {
            super.onCancelled();
            // The toast uses the application context, so it can show after the activity is gone.
            Toast.makeText(App.getCustomAppContext(), App.getCustomAppContext().getString(R.string.you_cancel), Toast.LENGTH_SHORT).show();
        }
    }

    class SizeRangeSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
            // Positions 1 to 6 map to fixed low and high bounds; position 0 and any other give 0
            // to 50000, the widest range. For example, position 3 gives 100 to 1024.
            switch (pos) {
                case 1:
                    AdvanceSimilarSearchActivity.low = 1;
                    AdvanceSimilarSearchActivity.high = 20;
                    return;
                case 2:
                    AdvanceSimilarSearchActivity.low = 10;
                    AdvanceSimilarSearchActivity.high = 100;
                    return;
                case 3:
                    AdvanceSimilarSearchActivity.low = 100;
                    AdvanceSimilarSearchActivity.high = 1024;
                    return;
                case 4:
                    AdvanceSimilarSearchActivity.low = 1024;
                    AdvanceSimilarSearchActivity.high = 5120;
                    return;
                case 5:
                    AdvanceSimilarSearchActivity.low = 5120;
                    AdvanceSimilarSearchActivity.high = 10240;
                    return;
                case 6:
                    AdvanceSimilarSearchActivity.low = 10240;
                    AdvanceSimilarSearchActivity.high = 50000;
                    return;
                default:
                    AdvanceSimilarSearchActivity.low = 0;
                    AdvanceSimilarSearchActivity.high = 50000;
                    return;
            }
        }

        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /**
     * Reads the static searchType, not the task's parameter, and sorts the list in place. 2 sorts
     * by name ascending; 1 sorts by size with the largest first, by an ascending sort then a
     * reverse. A null searchType throws NullPointerException on unboxing, which the catch absorbs,
     * so the list comes back unsorted.
     */
    private static ArrayList<File> sortResult(ArrayList<File> array) {
        try {
            if (searchType == 2) {
                Collections.sort(array, new FileNameComparator());
            }
            if (searchType == 1) {
                Collections.sort(array, new FileSizeComparator());
                Collections.reverse(array);
            }
        } catch (NullPointerException npe) {
            Log.d(TAG, "SECOND NULL POINTER EXCEPTION!!!!!!!!");
        }
        return array;
    }

    static class FileSizeComparator implements Comparator<File> {
        public int compare(File f1, File f2) {
            // Ascending by byte length; File.length gives 0 for a missing file, so such files sort
            // first.
            return Long.valueOf(f1.length()).compareTo(Long.valueOf(f2.length()));
        }
    }

    public void share(String subject, String message) {
        // Sends the subject and message as plain text through the system chooser titled Share.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    static class FileNameComparator implements Comparator<Object> {
        private boolean caseSensitive = false;

        public int compare(Object o1, Object o2) {
            try {
                File file1 = (File) o1;
                File file2 = (File) o2;
                // Directories sort before plain files, whatever their names.
                if (file1.isDirectory() && !file2.isDirectory()) {
                    return -1;
                }
                if (!file1.isDirectory() && file2.isDirectory()) {
                    return 1;
                }
                if (this.caseSensitive) {
                    return file1.getName().compareTo(file2.getName());
                }
                // caseSensitive is false in this class, so both names go through
                // FileSearcher.changeToNecessaryNameKey and are compared in lower case.
                return FileSearcher.changeToNecessaryNameKey(file1.getName()).toLowerCase().compareTo(FileSearcher.changeToNecessaryNameKey(file2.getName()).toLowerCase());
            } catch (ClassCastException e) {
                // A non-File argument makes the pair compare as equal.
                return 0;
            }
        }
    }

    public void onResume() {
        super.onResume();
    }


    public void onPause() {
        super.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    private static double round(double x) {
        // Rounds half up to two decimals for non-negative x: 0.876 gives y = 87, and the remainder
        // 0.6 adds one, so the result is 0.88.
        int y = (int) (100.0d * x);
        if (x * 100.0d - y >= 0.5d) {
            y++;
        }
        return y / 100.0d;
    }
}
