/*
 * Shows the files found by the similar-file searches as a multi-select list. From it the user can
 * open a file in a preview, delete the marked files, or use a menu with privacy policy, share and
 * rate actions. onCreate copies the static search results of SimilarSearchActivity and
 * AdvanceSimilarSearchActivity into result, the one list behind every adapter this screen creates,
 * and then starts a DrawResult task. On its first run DrawResult attaches either a header or a
 * not-found message. After a delete it instead prunes and re-sorts result on the main thread and
 * then notifies the adapter. The static isDraw flag picks between those two modes, and sbDelArray
 * carries the positions to delete into DeleteClickListener.
 */
package example.tools.duplicate.photovideofinder.similar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import example.tools.duplicate.photovideofinder.ImagePreviewActivity;
import example.tools.duplicate.photovideofinder.Privacy_Policy_activity;
import example.tools.duplicate.photovideofinder.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ResultsActivity extends AppCompatActivity {

    /**
     * This is the name of the file in the app cache directory that suspend_f points to and that
     * readList reads; writeList writes to whatever file it is given.
     */
    private String SUSPEND_FILE = "list.dat";
    private final static String TAG = "Result";
    public static Uri fileUri;
    /**
     * Every ListOfFilesAdapter here wraps this list, so it is only changed in place with addAll,
     * remove and clear, never replaced; its positions are the keys of sbDelArray.
     */
    private ArrayList<File> result = new ArrayList<>();
    /**
     * Holds the positions in result to delete. onCreate replaces it with an empty map and
     * DeleteClickListener clears it after a delete. Only the keys are read there, so every key
     * present is deleted whatever its Boolean value.
     */
    public static HashMap<Integer, Boolean> sbDelArray;
    ListOfFilesAdapter lAdapter;
    /**
     * Holds the view built by the last DrawResult; when isDraw is false, doInBackground returns it
     * unchanged, which may be an earlier view or null.
     */
    LinearLayout table = null;
    private TextView text1;
    File cache_dir;
    File suspend_f;
    /**
     * Static, so all instances of this screen share it; true makes DrawResult build and attach the
     * header, false makes it refresh and sort result.
     */
    static boolean isDraw = true;
    /**
     * Set once any selected file is really deleted; nothing in this class sets it back to false.
     */
    static boolean isDelete = false;
    static ProgressDialog progress_dialog;
    Integer numberOfResult;
    SharedPreferences settings;
    RelativeLayout layout;
    int ad_code;
    TextView txtScan;
    Typeface typeface;
    Toolbar toolbar;
    AppCompatTextView toolbar_text;
    LinearLayout linScan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour calls exist only from API 21 on, so older devices keep the theme's
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.color2));
        }
        setContentView(R.layout.similar_activity_result);
        // The back arrow takes the same path as the system back key.
        ImageView close = findViewById(R.id.back);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        layout = findViewById(R.id.adView);
        typeface = Typeface.createFromAsset(getAssets(), "CaviarDreams_Bold.ttf");
        toolbar_text = findViewById(R.id.toolbar_text);
        toolbar_text.setTypeface(typeface);
        txtScan = findViewById(R.id.txtScan);
        txtScan.setTypeface(typeface);

        toolbar = findViewById(R.id.toolbarImage);
        // Installing the toolbar as the action bar is what routes menu_main and the home arrow
        // through onCreateOptionsMenu and onOptionsItemSelected; the built-in title is hidden.
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Tapping the navigation icon finishes directly, without going through onBackPressed.
        toolbar.setNavigationOnClickListener(new NavigationClickListener());

        sbDelArray = new HashMap<Integer, Boolean>();

        this.cache_dir = getCacheDir();
        // Each static list is appended when present, so if both searches left results, result
        // holds them one after the other; DrawResult later nulls only SimilarSearchActivity's
        // list.
        if (SimilarSearchActivity.searchResult != null) {
            result.addAll(SimilarSearchActivity.searchResult);
        }
        if (AdvanceSimilarSearchActivity.searchResult != null) {
            result.addAll(AdvanceSimilarSearchActivity.searchResult);
        }
        // Resolves to cacheDir/list.dat, the file readList loads from.
        suspend_f = new File(cache_dir.getAbsoluteFile() + "/" + SUSPEND_FILE);
        // The task is started before the adapter exists. That is fine because onPostExecute is
        // delivered to the main thread only after onCreate returns. A new screen draws again.
        isDraw = true;
        new DrawResult().execute();
        ListView lwResult = findViewById(R.id.lwResult);
        lwResult.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The adapter wraps result itself, so later edits to result appear after
        // notifyDataSetChanged.
        lAdapter = new ListOfFilesAdapter(this, R.layout.similar_table_row, result);
        lwResult.setAdapter(lAdapter);
        lwResult.setDivider(null);
        lwResult.setDividerHeight(0);
        lwResult.setOnItemClickListener(new ItemClickListener());
        // Long press opens the preview; this listener stays after onResume, which replaces only
        // the click listener.
        lwResult.setOnItemLongClickListener(new ItemLongClickListener());
        Button delete = findViewById(R.id.delete_button);
        delete.setOnClickListener(new DeleteClickListener());

        linScan = findViewById(R.id.linScan);
        linScan.setOnClickListener(new ScanClickListener());
    }

    /**
     * Drops entries whose files no longer exist, then keeps only files that share a grouping key
     * with another file. The key is the FileSearcher name key when searchType is 2 and the length
     * in bytes when it is 1. Example with keys a:K, b:K, c:L, d:K: the repeats b and d are added
     * in order, then the first occurrence a, giving [b, d, a], and c is dropped. First occurrences
     * come out in HashMap order, which is why sortResult runs after this.
     */
    private void refreshResult() {
        HashMap<String, File> existNameList = new HashMap<String, File>();
        HashMap<Long, File> existSizeList = new HashMap<Long, File>();
        HashMap<String, File> dublNList = new HashMap<String, File>();
        HashMap<Long, File> dublSList = new HashMap<Long, File>();
        ArrayList<File> newArrayList = new ArrayList<File>();
        String namePart;
        Long sizePart;
        File checkedFile;
        for (int i = 0; i < result.size(); i++) {
            if (!result.get(i).exists()) {
                // Stepping i back after remove stops the element that shifted into slot i from
                // being skipped.
                result.remove(i);
                i--;
            }
        }
        // Grouping follows SimilarSearchActivity.searchType even for results copied from
        // AdvanceSimilarSearchActivity; any other value leaves only the existence filter applied.
        if (SimilarSearchActivity.searchType == 2) {
            for (int i = 0; i < result.size(); i++) {
                namePart = FileSearcher.changeToNecessaryNameKey(result.get(i).getName());
                if (existNameList.containsKey(namePart)) {
                    checkedFile = existNameList.get(namePart);
                    // For each key only the first file seen is recorded, once, however many
                    // repeats follow.
                    if (!dublNList.containsKey(namePart)) {
                        dublNList.put(namePart, checkedFile);
                    }
                    newArrayList.add(result.get(i));
                } else {
                    existNameList.put(namePart, result.get(i));
                }
            }
            // Appends one earlier-seen file per repeated key, so each group keeps all of its
            // members.
            newArrayList.addAll(new ArrayList<File>(dublNList.values()));
            result.clear();
            result.addAll(newArrayList);
        }

        if (SimilarSearchActivity.searchType == 1) {
            for (int i = 0; i < result.size(); i++) {
                // Same pass keyed on length in bytes; files of equal length form a group even if
                // their contents differ.
                sizePart = result.get(i).length();
                if (existSizeList.containsKey(sizePart)) {
                    checkedFile = existSizeList.get(sizePart);
                    if (!dublSList.containsKey(sizePart)) {
                        dublSList.put(sizePart, checkedFile);
                    }
                    newArrayList.add(result.get(i));
                } else {
                    existSizeList.put(sizePart, result.get(i));
                }
            }
            newArrayList.addAll(new ArrayList<File>(dublSList.values()));
            result.clear();
            result.addAll(newArrayList);
        }
    }

    /**
     * Puts groups next to each other: by name key for searchType 2, by ascending length for 1,
     * while other types keep the current order. A NullPointerException while sorting is caught and
     * logged, so onPostExecute still goes on to notify the adapter.
     */
    private void sortResult() {
        try {
            if (SimilarSearchActivity.searchType == 2) {
                Collections.sort(result, new FileNameComparator());
            }
            if (SimilarSearchActivity.searchType == 1) {
                Collections.sort(result, new FileSizeComparator());
            }
        } catch (java.lang.NullPointerException e) {
            Log.d(TAG, "SECOND NULL POINTER EXCEPTION!!!!!!!!");
        }
    }

    /**
     * Writes the whole list into file with Java serialization, replacing its contents. A failure
     * while opening, or any failure while closing, deletes the file; a failure in writeObject
     * after opening leaves the file as written.
     */
    private void writeList(ArrayList<File> rResult, File file) {
        FileOutputStream out = null;
        ObjectOutputStream objOut = null;
        try {
            out = new FileOutputStream(file);
            objOut = new ObjectOutputStream(out);
            objOut.writeObject(rResult);
        } catch (Exception e) {
            // the file could not be opened for writing
            if (out == null) {
                file.delete();
            }
        } finally {
            try {
                // Closing the object stream first flushes its buffered bytes into out, and only
                // then is out closed.
                if (objOut != null) {
                    objOut.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                file.delete();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private ArrayList<File> readList() {
        FileInputStream in = null;
        ObjectInputStream objIn = null;
        ArrayList<File> rResult = null;
        try {
            in = new FileInputStream(suspend_f);
            objIn = new ObjectInputStream(in);
            rResult = (ArrayList<File>) objIn.readObject();
        } catch (Exception e) {
            // no saved list available
        } finally {
            // Close failures are ignored because the list, if any, has already been read.
            try {
                if (objIn != null) {
                    objIn.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
        return rResult;
    }

    @Override
    public void onResume() {
        ListView lw = findViewById(R.id.lwResult);
        lw.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lAdapter = new ListOfFilesAdapter(this, R.layout.similar_table_row, result);
        lw.setAdapter(lAdapter);
        lw.setDivider(null);
        lw.setDividerHeight(0);
        lw.setOnItemClickListener(new ResumeItemClickListener());
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // finish() is called after super as well, so the screen closes whatever super did with the
        // back press.
        super.onBackPressed();
        finish();
    }

    /**
     * True when there is an active network that is connected or still connecting; with no active
     * network, getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    // Override the onCreateOptionsMenu() callback to inflate the options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);

        return true;
    }

    // Override the onOptionsItemSelected() callback to handle menu item
    // clicks
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow arrives as android.R.id.home and simply closes the screen.
            case android.R.id.home:
                finish();
                return true;

            case R.id.Privacy_Policy:
                Intent i1 = new Intent(this, Privacy_Policy_activity.class);
                // CLEAR_TOP reuses an existing policy screen in this task, closing anything above
                // it, rather than stacking another one.
                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i1);
                return true;

            case R.id.share_app:
                // Share and rate work only when online; offline, both show the same short toast
                // and still report the item as handled.
                if (isOnline()) {
                    Intent sharingIntent = new Intent(
                            android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");

                    String ShareSub = "Hi! I'm using a great Duplicate Photo Remover application. Check it out:";
                    // The shared text is the greeting followed directly by the store listing link
                    // for this app's package name.
                    sharingIntent
                            .putExtra(
                                    Intent.EXTRA_TEXT,
                                    ShareSub
                                            + "http://play.google.com/store/apps/details?id="
                                            + getApplicationContext()
                                            .getPackageName());

                    sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(Intent.createChooser(sharingIntent,
                            "Share with Friends"));
                } else {
                    Toast.makeText(getApplicationContext(),
                            "No Internet Connection..", Toast.LENGTH_SHORT)
                            .show();
                }
                return true;

            case R.id.rate_us:
                if (isOnline()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://play.google.com/store/apps/details?id="
                                    + getApplicationContext().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // NEW_TASK lets the store page open in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(),
                            "No Internet Connection..", Toast.LENGTH_SHORT)
                            .show();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Orders directories before files, then by the lower-cased FileSearcher name key, so files
     * sharing a key sort together. caseSensitive is never set to true here, so the raw-name branch
     * is not reached. Arguments that are not File compare as equal, giving 0.
     */
    class FileNameComparator implements Comparator<Object> {
        private boolean caseSensitive = false;

        @Override
        public int compare(Object lhs, Object rhs) {
            try {
                File f1 = (File) lhs;
                File f2 = (File) rhs;
                if (f1.isDirectory() && !f2.isDirectory()) {
                    return -1;
                } else if (!f1.isDirectory() && f2.isDirectory()) {
                    return 1;
                } else {
                    if (caseSensitive) {
                        return f1.getName().compareTo(f2.getName());
                    } else {
                        return FileSearcher
                                .changeToNecessaryNameKey(f1.getName())
                                .toLowerCase()
                                .compareTo(
                                        FileSearcher.changeToNecessaryNameKey(
                                                f2.getName()).toLowerCase());
                    }
                }
            } catch (ClassCastException e) {
                return 0;
            }
        }
    }

    class FileSizeComparator implements Comparator<File> {
        public int compare(File f1, File f2) {
            // Long.compare sorts by byte length in ascending order without the overflow that
            // subtracting two longs and casting to int could cause.
            return Long.compare(f1.length(), f2.length());
        }
    }


    /**
     * Builds the result header in the first mode or refreshes result in the second; the progress
     * dialog is shown as soon as the task object is created and hidden in onPostExecute.
     */
    protected class DrawResult extends AsyncTask<Void, Void, LinearLayout> {
        /**
         * Created with the activity as context when the task is constructed, which onCreate and
         * DeleteClickListener both do on the main thread.
         */
        private ProgressDialog dialog = new ProgressDialog(ResultsActivity.this);

        public DrawResult() {

            dialog.setMessage(getString(R.string.please_wait_for_loading));
            dialog.setIndeterminate(true);
            // Not cancelable, so a back press cannot dismiss it while the task runs.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public LinearLayout doInBackground(Void... params) {
            // Builds a view tree that is not yet attached; onPostExecute adds it to the screen on
            // the main thread.
            if (isDraw) {
                // Non-empty results get a header row of three empty text views, and text1 keeps
                // the middle one.
                if (result.size() != 0) {
                    table = new LinearLayout(ResultsActivity.this);
                    table.setOrientation(LinearLayout.VERTICAL);

                    LinearLayout.LayoutParams llParams1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);

                    table.setLayoutParams(llParams1);

                    LinearLayout tr_head = new LinearLayout(ResultsActivity.this);
                    tr_head.setOrientation(LinearLayout.HORIZONTAL);

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    lp.weight = 0.15f;

                    TextView label_no = new TextView(ResultsActivity.this);
                    label_no.setLayoutParams(lp);
                    tr_head.addView(label_no);

                    text1 = new TextView(ResultsActivity.this);
                    lp.weight = 0.1f;
                    text1.setLayoutParams(lp);
                    tr_head.addView(text1);

                    TextView label_size = new TextView(ResultsActivity.this);
                    lp.weight = 0.45f;
                    label_size.setLayoutParams(lp);
                    tr_head.addView(label_size);

                    table.addView(tr_head);
                } else {
                    table = new LinearLayout(ResultsActivity.this);
                    table.setWeightSum(1);
                    table.setPadding(0, 0, 0, 60);
                    table.setOrientation(LinearLayout.VERTICAL);

                    LinearLayout.LayoutParams llParams1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    table.setLayoutParams(llParams1);

                    text1 = new TextView(ResultsActivity.this);

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                    text1.setText(R.string.no_found);
                    text1.setGravity(Gravity.CENTER);
                    text1.setLayoutParams(lp);
                    table.addView(text1);
                }

            }
            // When isDraw is false nothing is built, and onPostExecute ignores the returned view.
            return table;
        }

        @Override
        public void onPostExecute(LinearLayout table) {
            super.onPostExecute(table);
            // Reads the same static flag again; DeleteClickListener sets it to false before
            // starting the task.
            if (isDraw) {
                LinearLayout ll = findViewById(R.id.llNoFound);
                ll.addView(table);
            } else {
                // result backs the list on screen, so it changes here on the main thread, right
                // before the adapter tells the list.
                refreshResult();
                sortResult();
            }
            // Cleared so a later screen does not copy the same search again;
            // AdvanceSimilarSearchActivity.searchResult is left as it is.
            SimilarSearchActivity.searchResult = null;
            // Runs in both modes; in the delete mode it comes after result has been pruned and
            // sorted.
            lAdapter.notifyDataSetChanged();
            try {
                // Dismissed only while still showing; a NullPointerException here is logged rather
                // than crashing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (NullPointerException e) {
                Log.i(TAG, "dialog  !!");
            }
        }

    }

    /**
     * Keys of sbDelArray are used directly as indexes into result, so they must be positions in
     * the list as it stands before this refresh. The toast and the clear run right after
     * execute(), before the refresh in onPostExecute.
     */
    class DeleteClickListener implements View.OnClickListener {
        public void onClick(View view) {
            // This screen's later DrawResult runs refresh the list instead of drawing the header.
            isDraw = false;
            int c = 0;
            // Failed deletions are not counted, and every file stays in result until the refresh
            // removes the ones that no longer exist.
            for (int i : sbDelArray.keySet()) {
                Log.i(TAG, result.get(i).getAbsolutePath());
                if (result.get(i).delete()) {
                    c++;
                    isDelete = true;
                }
            }
            // The refresh removes deleted files in onPostExecute, so the indexes used by the loop
            // above were still valid.
            new DrawResult().execute();
            // Shows the success toast if at least one marked file was deleted, even if others
            // failed; the error toast appears when none was, including when nothing was marked.
            if (c != 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.files_deleted), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
            sbDelArray.clear();

        }
    }

    class EmptyDialogClickListener implements DialogInterface.OnClickListener {
        /**
         * Ignores the button press entirely.
         */
        public void onClick(DialogInterface dialog, int clicked) {

        }
    }

    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            String path = lAdapter.getItem(position).getPath();
            Intent intent = new Intent(ResultsActivity.this, ImagePreviewActivity.class);
            intent.putExtra("path", path);
            startActivity(intent);

            // Returning false leaves the long press unconsumed.
            return false;
        }

    }

    class ResumeItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions equal indexes in result because the adapter wraps it; the path goes to the
            // preview as the "path" extra.
            String path = lAdapter.getItem(position).getPath();
            Intent intent = new Intent(ResultsActivity.this, ImagePreviewActivity.class);
            intent.putExtra("path", path);
            startActivity(intent);

        }

    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the same preview; onResume swaps this handler for ResumeItemClickListener
            // before the screen takes input.
            String path = lAdapter.getItem(position).getPath();
            Intent intent = new Intent(ResultsActivity.this, ImagePreviewActivity.class);
            intent.putExtra("path", path);
            startActivity(intent);

        }
    }

    class NavigationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Finishes without calling onBackPressed.
            finish();
        }
    }

    class ScanClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Starts a new advanced search with CLEAR_TOP and CLEAR_TASK added; this screen does
            // not call finish() here.
            Intent scan = new Intent(ResultsActivity.this, AdvanceSimilarSearchActivity.class);
            scan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            scan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(scan);

        }
    }
}
