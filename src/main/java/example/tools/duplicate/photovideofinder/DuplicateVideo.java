/*
 * Finds video files with identical content under external storage and lets the user delete the
 * copies marked for removal. ScanAsynk walks the storage tree off the UI thread, hashes each file
 * with MD5 through createChecksum, and fills the shared fields list, list_Universal and list_d;
 * its onPostExecute then binds list_d to a two-column grid. The delete button goes through an
 * interstitial ad and a confirmation dialog. DeleteAsynk then deletes every list_d entry whose
 * check value is "yes" and starts a fresh ScanAsynk, so the grid is rebuilt from disk after each
 * deletion. Both tasks read and write the same fields, and AsyncTask.execute runs them one after
 * another on a single background executor.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import example.tools.duplicate.photovideofinder.adapter.VideoAdapter;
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

public class DuplicateVideo extends AppCompatActivity {

    /**
     * Checksums already seen in the current scan; a lookup here decides whether a file is the
     * first with its content or a later copy.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Screen width in pixels, measured in onCreate; the grid adapter gets half of it, one column
     * of two.
     */
    private int width = 0;
    /**
     * One map per distinct checksum, with keys check_sum and path, for the first file found with
     * that content; later copies are matched back to it by a linear search.
     */
    private List<HashMap<String, String>> list_Universal = new ArrayList<HashMap<String, String>>();
    /**
     * Rows shown in the grid, each with path and check, where check is yes for the first-seen file
     * and no for a later copy; DeleteAsynk deletes only yes rows. For content found three times,
     * the first file is added twice, once per later copy.
     */
    private List<HashMap<String, String>> list_d = new ArrayList<HashMap<String, String>>();
    Toolbar toolbar;
    AppCompatTextView toolbar_text;
    Typeface typeface;
    private RecyclerView grid_view;
    VideoAdapter videoAdapter;
    private ScaningDialogNew scaningDialog;
    private TextView txt_no;
    RelativeLayout btn_delete;
    private DisplayMetrics metrics;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 the status bar colour can be set; drawing system bar backgrounds has to be
        // enabled and translucent status cleared, or setStatusBarColor has no visible effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color2));
        }
        setContentView(R.layout.duplicate_activity_videos);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        typeface = Typeface.createFromAsset(getAssets(), "CaviarDreams_Bold.ttf");
        btn_delete = findViewById(R.id.btn_delete);
        scaningDialog=new ScaningDialogNew(this);
        txt_no=findViewById(R.id.txt_no);
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;

        // Two columns; together with width/2 in ScanAsynk, each cell is sized to half the screen.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        grid_view = findViewById(R.id.grid_view);
        grid_view.setHasFixedSize(true);
        grid_view.setLayoutManager(mLayoutManager);
        videoAdapter=new VideoAdapter(DuplicateVideo.this, list_d,width);

        // Deletion is reached from this button only through DeleteClickListener, so an ad and a
        // confirmation come before DeleteAsynk runs.
        btn_delete.setOnClickListener(new DeleteClickListener());
        // Scanning starts right away on creation; the grid has no adapter set until the scan's
        // onPostExecute.
        ScanAsynk scanAsynk=new ScanAsynk();
        scanAsynk.execute();






    }

    @Override
    public void onPause() {
        super.onPause();

    }



    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    /**
     * Turns the 16-byte MD5 digest into 32 lowercase hex characters. Adding 0x100 forces three hex
     * digits and substring(1) drops the leading 1, keeping a zero pad: byte 0x0a gives 10 + 256 =
     * 266, hex "10a", kept as "0a". Any read failure in createChecksum propagates to the caller.
     */
    public static String getMD5Checksum(String filename) throws Exception {
        byte[] b = createChecksum(filename);
        String result = "";

        for (int i = 0; i < b.length; i++) {
            result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result;
    }
    /**
     * Shows the scanning dialog, hashes files on a worker thread, then binds the results and hides
     * the dialog on the UI thread.
     */
    private class ScanAsynk extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            scaningDialog.show();
        }

        @Override
        public Void doInBackground(Void... args) {

            // All three lists start empty, so a rescan after deletion does not carry over results
            // from the previous pass. list_d is replaced, not cleared, because the grid's adapter
            // still shows the old list until onPostExecute.
            list_d = new ArrayList<HashMap<String, String>>();
            list_Universal.clear();
            list.clear();

            // Only the extensions listed in getAllVideosFromDirectory are hashed, searched
            // recursively under the storage root.
            List<File> files = getAllVideosFromDirectory(Environment.getExternalStorageDirectory().getAbsolutePath());

            for (int i =0;i<files.size();i++)
            {
                try {
                    // Two files count as duplicates only when their MD5 digests match exactly; a
                    // file that cannot be read throws here and is handled by the catch below.
                    String md5 = getMD5Checksum(files.get(i).getAbsolutePath());

                    // A repeat checksum means this file is a later copy: it is listed unchecked,
                    // and the first-seen file is looked up in list_Universal to be listed after
                    // it.
                    if (list.contains(md5)) {
                        HashMap<String, String> map2 = new HashMap<>();
                        map2.put("path", files.get(i).getAbsolutePath());
                        map2.put("check","no");
                        list_d.add(map2);

                        // also list the first file seen with this checksum, marked for deletion
                        for (int j = 0; j < list_Universal.size(); j++) {

                            if (list_Universal.get(j).get("check_sum").equals(md5)) {

                                HashMap<String, String> map1 = new HashMap<>();
                                map1.put("path", list_Universal.get(j).get("path"));
                                map1.put("check","yes");

                                list_d.add(map1);

                                // A checksum enters list_Universal only in the else branch, when
                                // it is not yet in list, so it occurs there once and the search
                                // can stop at the first match.
                                break;
                            }
                        }
                    } else {

                        // First occurrence: record the checksum and its path so later copies can
                        // find it.
                        list.add(md5);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("check_sum", md5);
                        map.put("path", files.get(i).getAbsolutePath());

                        list_Universal.add(map);
                    }

                }
                catch (Exception e)
                {
                    // The failing file is left out of every list and scanning goes on with the
                    // next one.
                    e.printStackTrace();
                    Log.e("exception is",e.getMessage());
                }

            }



            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            scaningDialog.dismiss();
            // A new adapter is bound after each scan because doInBackground replaced list_d;
            // width/2 sizes the cells for the two-column grid.
            grid_view.setAdapter(new VideoAdapter(DuplicateVideo.this, list_d,width/2));

            // When no duplicate content is found, the empty-result message is shown.
            if (list_d.size()==0)
            {
                txt_no.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Deletes the files of rows marked yes, then rescans so the grid reflects what remains on
     * disk.
     */
    private class DeleteAsynk extends AsyncTask<Void, Void, Void> {
        private DeleteAsynk() {
            // Reassigns the activity's videoAdapter field to a fresh adapter over the current
            // list_d and the full width.
            videoAdapter = new VideoAdapter(DuplicateVideo.this, list_d, width);
        }

        @Override
        public Void doInBackground(Void... args)
        {

            int i = 0;
            // Rows are visited in order; a file listed twice as yes is deleted on the first visit
            // and skipped by the exists check on the second.
            while (i<list_d.size())
            {
                try {

                    if (list_d.get(i).get("check").equals("yes"))
                    {
                        File file = new File(list_d.get(i).get("path"));

                        if (file.exists()) {
                            deleteMedia(file);
                        }

                    }
                    i++;

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Log.e("exception",e.getMessage());
                }

            }





            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);



            // Starting the rescan here, after the background loop has finished, means hashing sees
            // the storage only after every marked file has been removed.
            ScanAsynk scanAsynk=new ScanAsynk();
            scanAsynk.execute();

        }
    }
    /**
     * Streams the file through MD5 in 1024-byte chunks, so a large video is never held in memory
     * whole. Zero-length reads are skipped and the loop ends at end of stream (-1);
     * try-with-resources closes the stream even when reading throws.
     */
    public static byte[] createChecksum(String filename) throws Exception {
        try (InputStream fis =  new FileInputStream(filename)) {
            byte[] buffer = new byte[1024];
            MessageDigest complete = MessageDigest.getInstance("MD5");
            int numRead;

            do {
                numRead = fis.read(buffer);
                if (numRead > 0) {
                    complete.update(buffer, 0, numRead);
                }
            } while (numRead != -1);
            return complete.digest();
        }
    }
    /**
     * Recursively collects files under rootPath whose names end in one of the listed extensions,
     * using commons-io. A root that is missing or is not a directory yields an empty list, so the
     * scan finds nothing.
     */
    private static List<File> getAllVideosFromDirectory(String rootPath) {
        String[] videoExtensions = {"mp4","avi","wmv","gif","mkv"};
        File root = new File(rootPath);
        if(root.isDirectory()){
            Collection<File> files = FileUtils.listFiles(root, videoExtensions, true);
            return (List<File>) files;
        }
        return new ArrayList<File>();
    }
    /**
     * True when an active network exists and is connected or connecting; the rate and share menu
     * items check this before starting their intents.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handled item returns true to consume the event; unknown ids fall through to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.Privacy_Policy:
                Intent in1 = new Intent(DuplicateVideo.this, Privacy_Policy_activity.class);
                in1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in1);
                return true;
            case R.id.rate_us:
                if (isOnline()) {

                    // The store link is built from this app's own package name, so it points at
                    // whatever package the app is installed under.
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));

                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(in);
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }

                return true;
            case R.id.share_app:
                if (isOnline()) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi! I'm using a great Duplicate Photo Remover application. Check it out:" + "http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                    sendIntent.setType("text/plain");


                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // createChooser lets the user pick the target app each time instead of using a
                    // default.
                    startActivity(Intent.createChooser(sendIntent, "Share with Friends"));
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }
    /**
     * Deletes depth first: children go before their directory, since File.delete fails on a
     * non-empty directory. A plain file takes a single delete; the boolean result of delete is
     * ignored, so a file that cannot be removed stays without notice.
     */
    public static void deleteMedia(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            for (File child : children) {
                deleteMedia(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Starts deletion at once, with no ad or confirmation step.
     */
    class DeleteButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            DeleteAsynk deleteAsynk=new DeleteAsynk();
            deleteAsynk.execute();
        }
    }
    class FinishClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }


    /**
     * The confirmation dialog is built only inside the ad listener's onFinish, so it appears after
     * the interstitial step completes; only the yes button starts DeleteAsynk.
     */
    class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            GoogleAds.getInstance().showCounterInterstitialAd(DuplicateVideo.this, new CustomAdsListener() {
                @Override
                public void onFinish() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DuplicateVideo.this);

                    builder.setMessage("Are you sure,You wanted to delete video?");

                    builder.setPositiveButton("yes",new ConfirmListener());
                    builder.setNegativeButton("No", new CancelListener());

                    AlertDialog alert = builder.create();
                    alert.show();

                }
            });


        }

        class CancelListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling just closes the dialog; no files or lists change.
                dialog.cancel();
            }
        }

        class ConfirmListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each confirmation creates a new task, since an AsyncTask instance can be
                // executed only once.
                DeleteAsynk deleteAsynk=new DeleteAsynk();
                deleteAsynk.execute();
            }
        }
    }
}
