/*
 * Finds audio files with identical content under external storage and lets the user delete the
 * flagged copies. onCreate sets up a two-column grid and starts ScanAsynk, which lists mp3, wav,
 * wma and ogg files, MD5-hashes each one, and builds list_d as pairs of rows flagged "no" or
 * "yes". The delete button runs the interstitial ad flow and then shows a confirmation dialog. Its
 * yes button starts DeleteAsynk, which removes every file flagged "yes" and then starts a fresh
 * ScanAsynk so the grid shows what remains. The three lists are activity state that every scan
 * rebuilds.
 */
package example.tools.duplicate.photovideofinder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import example.tools.duplicate.photovideofinder.adapter.AudioAdapter;
import example.tools.duplicate.photovideofinder.services.ScaningDialogNew;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;

import vocsy.ads.CustomAdsListener;
import vocsy.ads.GoogleAds;

public class DuplicateAudio extends AppCompatActivity {

    private RecyclerView grid_view;

    /**
     * Checksums already seen during the current scan; whether a file's checksum is in here decides
     * if that file is a copy.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * One map per distinct checksum, holding "check_sum" and the "path" of the first file found
     * with that checksum.
     */
    private List<HashMap<String, String>> list_Universal = new ArrayList<HashMap<String, String>>();
    /**
     * Grid rows, each a map with "path" and a "check" flag; the delete pass removes only the paths
     * flagged "yes".
     */
    private List<HashMap<String, String>> list_d = new ArrayList<HashMap<String, String>>();
    AudioAdapter audioAdapter;
    /**
     * Screen width in pixels, read in onCreate; after a scan the adapter gets half of it, one half
     * per column.
     */
    private int width = 0;
    RelativeLayout btn_delete;
    Toolbar toolbar;
    AppCompatTextView toolbar_text;
    Typeface typeface;
    private ScaningDialogNew scaningDialog;
    private TextView txt_no;
    RelativeLayout layout;
    private DisplayMetrics metrics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.color2));

        }

        setContentView(R.layout.duplicate_activity_audio);

        layout = findViewById(R.id.adView);

        typeface = Typeface.createFromAsset(getAssets(),"CaviarDreams_Bold.ttf");

        btn_delete = findViewById(R.id.btn_delete);

        scaningDialog = new ScaningDialogNew(DuplicateAudio.this);
        txt_no = findViewById(R.id.txt_no);

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        // Two columns, matching the width / 2 that onPostExecute passes to the adapter.
        GridLayoutManager layoutManager = new GridLayoutManager(DuplicateAudio.this, 2);
        grid_view = findViewById(R.id.grid_view);
        grid_view.setHasFixedSize(true);
        grid_view.setLayoutManager(layoutManager);
        audioAdapter = new AudioAdapter(DuplicateAudio.this, list_d, width);
        btn_delete.setOnClickListener(new ButtonClickListener());


        // Started last because onPreExecute and onPostExecute use scaningDialog, grid_view and
        // txt_no, which are all assigned above.
        new ScanAsynk().execute();

    }

    /**
     * Returns the MD5 digest of the file's bytes as a lowercase hex string, two characters per
     * digest byte.
     */
    public static String getMD5Checksum(String filename) throws Exception {
        byte[] b = createChecksum(filename);
        String result = "";
        // hex-encode each digest byte as two digits
        for (int i = 0; i < b.length; i++) {
            // Adding 0x100 forces three hex digits so that substring(1) keeps the leading zero:
            // byte 0x0a gives 10 + 256 = 266, which is "10a", then "0a".
            result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result;
    }

    /**
     * Searches subfolders too. Returns an empty list when the path is not a directory.
     */
    private static List<File> getAllAudiosFromDirectory(String directoryPath) {
        String[] audioExtensions = {"mp3", "wav", "wma", "ogg"};
        File directory = new File(directoryPath);
        if (directory.isDirectory()) {
            Collection<File> files = FileUtils.listFiles(directory, audioExtensions, true);
            return (List<File>) files;
        }
        return new ArrayList<File>();
    }


    /**
     * Streams the file through the digest in 1024-byte chunks, so the whole file is never held in
     * memory; try-with-resources closes the stream even when reading throws.
     */
    public static byte[] createChecksum(String filename) throws Exception {
        try (InputStream fis = new FileInputStream(filename)) {

            byte[] buffer = new byte[1024];
            MessageDigest complete = MessageDigest.getInstance("MD5");
            int numRead;
            do {
                numRead = fis.read(buffer);
                // At end of stream read returns -1, which must not reach update; the loop ends on
                // that same -1.
                if (numRead > 0) {
                    complete.update(buffer, 0, numRead);
                }
            } while (numRead != -1);
            return complete.digest();
        }
    }

    /**
     * Returns false when there is no active network, where getActiveNetworkInfo gives null, or
     * when that network is neither connected nor connecting.
     */
    public boolean isOnline() {

        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connec.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        } else
            return false;

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {

            case android.R.id.home:
                this.finish();
                return true;


            case R.id.share_app:

                // Share and rate both check connectivity first and show a toast when offline; in
                // either case the item counts as handled.
                if (isOnline()) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, "Hi! I'm using a great Duplicate Photo Remover application. Check it out:" + "http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(share, "Share with Friends"));
                    return true;
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                    return true;
                }


            case R.id.rate_us:

                if (isOnline()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                    return true;
                }


            case R.id.Privacy_Policy:


                Intent privacyPolicy = new Intent(DuplicateAudio.this, Privacy_Policy_activity.class);
                privacyPolicy.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(privacyPolicy);


                return true;


            default:
                // Any other item id is passed to the superclass.
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Deletes a plain file directly; for a directory it first deletes the children depth-first,
     * because File.delete cannot remove a non-empty directory.
     */
    public static void deleteMedia(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteMedia(child);
        fileOrDirectory.delete();
    }

    /**
     * Runs the duplicate scan off the UI thread while scaningDialog is showing; onPreExecute and
     * onPostExecute run on the UI thread.
     */
    private class ScanAsynk extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            scaningDialog.show();

        }

        @Override
        public Void doInBackground(Void... params) {

            // All three lists start empty because a rescan also runs after each delete. list_d is
            // replaced, not cleared: the grid adapter still shows the old list until onPostExecute.
            list_d = new ArrayList<HashMap<String, String>>();
            list_Universal.clear();
            list.clear();

            // The scan starts at the external storage root, so every folder under that root is
            // searched.
            String root_sd = Environment.getExternalStorageDirectory().getAbsolutePath();

            List<File> audioList = getAllAudiosFromDirectory(root_sd);

            // Example: if files A, B and C share one checksum and are listed in that order, A goes
            // to list_Universal; B adds rows B "no" and A "yes"; C adds C "no" and A "yes" again.
            // A therefore appears twice and is the only file flagged for deletion.
            for (int i = 0; i < audioList.size(); i++) {

                try {
                    String Check_sum = getMD5Checksum(audioList.get(i).getAbsolutePath());
                    // A checksum seen earlier marks the current file as a copy; otherwise the else
                    // branch records it as the first file with that checksum.
                    if (list.contains(Check_sum)) {

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("path", audioList.get(i).getAbsolutePath());
                        map.put("check", "no");
                        list_d.add(map);

                        // pair the duplicate with the first file of the same checksum; "yes" entries get deleted
                        for (int k = 0; k < list_Universal.size(); k++)
                            if (list_Universal.get(k).get("check_sum").equals(Check_sum)) {

                                HashMap<String, String> map_1 = new HashMap<String, String>();
                                map_1.put("path", list_Universal.get(k).get("path"));
                                map_1.put("check", "yes");
                                list_d.add(map_1);
                                break;
                            }

                    } else {
                        list.add(Check_sum);
                        HashMap<String, String> map = new HashMap<String, String>();

                        map.put("check_sum", Check_sum);
                        map.put("path", audioList.get(i).getAbsolutePath());
                        list_Universal.add(map);
                    }

                } catch (Exception e) {
                    // A file that cannot be opened or hashed is logged and skipped, so the scan
                    // goes on with the next file.
                    e.printStackTrace();

                    Log.e("exception is", e.getMessage());
                }


            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            scaningDialog.dismiss();
            // A new adapter is set after every scan so the grid shows the freshly built list_d;
            // width / 2 gives each of the two columns half the screen.
            grid_view.setAdapter(new AudioAdapter(DuplicateAudio.this, list_d, (width / 2)));

            // txt_no is shown only when no duplicate pair was found.
            if (list_d.size() == 0) {
                txt_no.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Deletes the flagged files in the background, then starts a rescan.
     */
    private class DeleteAsynk extends AsyncTask<Void, Void, Void> {

        private DeleteAsynk() {
            audioAdapter = new AudioAdapter(DuplicateAudio.this, list_d, width);
            btn_delete = findViewById(R.id.btn_delete);
        }


        @Override
        public Void doInBackground(Void... params) {

            // The same path can appear in several "yes" rows. The first row deletes the file, and
            // for later rows exists() is false, so they are skipped.
            for (int i = 0; i < list_d.size(); i++) {

                try {
                    // Rows flagged "no" are left on disk; only rows flagged "yes" are deleted.
                    if (list_d.get(i).get("check").equals("yes")) {
                        File file = new File(list_d.get(i).get("path"));
                        if (file.exists()) {
                            deleteMedia(file);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure on one row is logged and the loop continues with the remaining
                    // rows.
                    Log.e("exception", e.getMessage());
                }


            }


            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The rescan rebuilds all three lists from disk, so the grid drops deleted files
            // without list_d being edited in place.
            new ScanAsynk().execute();


        }
    }

    /**
     * Closes the confirmation dialog without deleting anything.
     */
    class NoClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * Starts the delete pass when the user confirms.
     */
    class YesClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            new DeleteAsynk().execute();

        }
    }

    class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The confirmation dialog is built only in onFinish, so it appears after the
            // interstitial ad flow ends.
            GoogleAds.getInstance().showCounterInterstitialAd(DuplicateAudio.this, new CustomAdsListener() {
                @Override
                public void onFinish() {

                    AlertDialog.Builder builder = new AlertDialog.Builder(DuplicateAudio.this);

                    builder.setMessage("Are you sure, You want to delete Audio?");
                    builder.setPositiveButton("yes",
                            new DuplicateAudio.YesClickListener());
                    builder.setNegativeButton("No", new DuplicateAudio.NoClickListener());
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }
            });
        }
    }

    /**
     * Closes the activity when the view it is attached to is clicked.
     */
    class FinishClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            finish();
        }
    }


}
