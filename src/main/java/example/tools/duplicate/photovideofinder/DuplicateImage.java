/*
 * Finds images on external storage that share a checksum and lets the user delete the marked
 * copies. onCreate lays out a two-column grid and starts ScanAsynk. ScanAsynk hashes each jpg,
 * jpeg or png file in the background, builds the rows in list_d and then sets an ImageAdapter over
 * them. Pressing delete shows an interstitial and a confirmation dialog; DeleteAsynk then removes
 * the "yes" rows and starts another ScanAsynk. Both tasks work on the same three list fields,
 * which each scan rebuilds.
 */
package example.tools.duplicate.photovideofinder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import example.tools.duplicate.photovideofinder.adapter.ImageAdapter;
import example.tools.duplicate.photovideofinder.services.ScaningDialogNew;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;

import vocsy.ads.CustomAdsListener;
import vocsy.ads.GoogleAds;

/**
 * Scans external storage for image files, groups files with identical content by MD5, and shows
 * them in a two-column grid. Rows marked "check" = "yes" are the ones deletion removes.
 */
public class DuplicateImage extends AppCompatActivity {

    /**
     * Checksums seen so far in this scan, used only to test whether a file repeats an earlier one.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Full display width in pixels; half of it goes to the adapter, since the grid has two
     * columns.
     */
    private int width = 0;
    /**
     * First file seen for each checksum, stored as "check_sum" and "path"; later copies are
     * matched against these entries.
     */
    private List<HashMap<String, String>> list_Universal = new ArrayList<HashMap<String, String>>();
    /**
     * Grid rows with "path" and "check"; a "check" of "yes" is what DeleteAsynk acts on, "no"
     * keeps the file.
     */
    private List<HashMap<String, String>> list_d = new ArrayList<HashMap<String, String>>();
    private RecyclerView grid_view;
    private ScaningDialogNew scaningDialog;
    private TextView txt_no;
    RelativeLayout btn_delete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The status bar color set below shows only because the window draws its own bar
        // backgrounds and translucent status is cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.color2));
        setContentView(R.layout.duplicate_activity_images);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_delete = findViewById(R.id.btn_delete);
        scaningDialog = new ScaningDialogNew(this);
        txt_no = findViewById(R.id.txt_no);
        // For example, a display 720 pixels wide gives width 720, and each of the two columns is
        // given 360.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;

        grid_view = findViewById(R.id.grid_view);
        // The grid's bounds do not depend on its items, so changing adapters does not force a new
        // layout of the parent.
        grid_view.setHasFixedSize(true);
        grid_view.setLayoutManager(new GridLayoutManager(this, 2));

        btn_delete.setOnClickListener(new DeleteClickListener());
        // The scan begins as the screen opens, and the grid shows nothing until it completes.
        new ScanAsynk().execute();
    }

    /**
     * Shows the dialog on the UI thread, hashes files off it, then sets the grid adapter back on
     * the UI thread.
     */
    private class ScanAsynk extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            scaningDialog.show();
        }

        @Override
        public Void doInBackground(Void... args) {
            // A new list, as the grid's adapter still shows the old one until onPostExecute.
            list_d = new ArrayList<HashMap<String, String>>();
            // Emptied at the start of each scan so that paths removed by an earlier delete cannot
            // be matched again.
            list_Universal.clear();
            list.clear();

            // Image files found recursively under the external storage root by extension.
            List<File> files = getAllImagesFromDirectory(Environment.getExternalStorageDirectory().getAbsolutePath());

            // Example with copies P, Q and R found in that order: P is recorded as the first; Q
            // adds (Q, no) then (P, yes); R adds (R, no) then (P, yes). The rows become [Q no, P
            // yes, R no, P yes], so only P is deleted.
            for (int i = 0; i < files.size(); i++) {
                try {
                    String md5 = DuplicateVideo.getMD5Checksum(files.get(i).getAbsolutePath());

                    // A later copy is kept ("no"); the first file with its checksum is listed
                    // after it, marked for deletion ("yes").
                    if (list.contains(md5)) {
                        HashMap<String, String> map2 = new HashMap<>();
                        map2.put("path", files.get(i).getAbsolutePath());
                        map2.put("check", "no");
                        list_d.add(map2);

                        // Each checksum has one entry in list_Universal, so the first match found
                        // is the first file that had it, and the loop stops there.
                        for (int j = 0; j < list_Universal.size(); j++) {
                            if (list_Universal.get(j).get("check_sum").equals(md5)) {
                                HashMap<String, String> map1 = new HashMap<>();
                                map1.put("path", list_Universal.get(j).get("path"));
                                map1.put("check", "yes");
                                list_d.add(map1);
                                break;
                            }
                        }
                    } else {
                        list.add(md5);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("check_sum", md5);
                        map.put("path", files.get(i).getAbsolutePath());
                        list_Universal.add(map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An image whose checksum throws is only logged; it goes into no list and does
                    // not appear in the grid.
                    Log.e("exception is", e.getMessage());
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            scaningDialog.dismiss();
            // The adapter is replaced on every scan, so the grid shows only the rows of this scan.
            grid_view.setAdapter(new ImageAdapter(DuplicateImage.this, list_d, width / 2));
            // No repeated checksum leaves list_d empty, and txt_no is made visible.
            if (list_d.size() == 0) {
                txt_no.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Deletes every file whose row is marked "yes", then rescans so the grid matches what is left
     * on disk.
     */
    private class DeleteAsynk extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... args) {
            // Reads list_d as the latest scan built it; rows marked "no" are passed over.
            for (int i = 0; i < list_d.size(); i++) {
                if (list_d.get(i).get("check").equals("yes")) {
                    File file = new File(list_d.get(i).get("path"));
                    // A first copy with two or more later copies appears in several "yes" rows;
                    // after the first deletion the later rows find no file and skip it.
                    if (file.exists()) {
                        DuplicateVideo.deleteMedia(file);
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            new ScanAsynk().execute();
        }
    }

    /**
     * Every file under rootPath whose name ends in jpg, jpeg or png, searched through all
     * subfolders; an empty list when rootPath is not a directory.
     */
    private static List<File> getAllImagesFromDirectory(String rootPath) {
        String[] imageExtensions = {"jpg", "jpeg", "png"};
        File root = new File(rootPath);
        if (root.isDirectory()) {
            return (List<File>) FileUtils.listFiles(root, imageExtensions, true);
        }
        return new ArrayList<File>();
    }

    /**
     * Reports a network only if one is active and connected or connecting; a null result from
     * getActiveNetworkInfo means none.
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
        // Home finishes the screen and the privacy item opens Privacy_Policy_activity. Rate and
        // share build a Play Store link from the package name, and show a toast when offline.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.Privacy_Policy:
                Intent in1 = new Intent(DuplicateImage.this, Privacy_Policy_activity.class);
                in1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in1);
                return true;
            case R.id.rate_us:
                if (isOnline()) {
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
     * The confirmation dialog is built only in the ad listener's onFinish, so every deletion goes
     * through the interstitial and then the yes/no prompt.
     */
    class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            GoogleAds.getInstance().showCounterInterstitialAd(DuplicateImage.this, new CustomAdsListener() {
                @Override
                public void onFinish() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DuplicateImage.this);
                    builder.setMessage("Are you sure,You wanted to delete image?");
                    builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletion starts only on "yes"; "No" cancels the dialog and nothing
                            // is removed.
                            new DeleteAsynk().execute();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
            });
        }
    }
}
