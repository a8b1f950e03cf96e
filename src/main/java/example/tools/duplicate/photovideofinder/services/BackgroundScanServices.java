/*
 * Runs a started service that, on each start command, posts a loop to a main-thread Handler. The
 * loop launches one background pass and then re-posts itself to run 36,000,000 ms (ten hours)
 * later. Each pass walks the external storage directory recursively for jpg and png files,
 * computes an MD5 hex digest of each file's bytes, and keeps the distinct digests in the public
 * list. The loop and the task share the isRunning flag. The single Runnable instance lets
 * onDestroy remove whatever is still pending.
 */
package example.tools.duplicate.photovideofinder.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class BackgroundScanServices extends Service {
    /**
     * Set true by the loop just before it launches a pass, and again by the pass itself. The loop
     * reads it to tell whether it has already launched a pass during this run.
     */
    public Boolean isRunning;
    /**
     * Replaced by a new list at the start of each pass, so it holds only the current pass's
     * digests, one entry per distinct file content.
     */
    public List<String> list;
    private Handler handler;
    /**
     * One shared instance, so removeCallbacks in onDestroy matches the posts made by
     * onStartCommand and by the loop itself.
     */
    private Runnable startScanPhotos = new ScanLoop();

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate on the main thread, so the no-argument Handler binds to the main
        // looper: the loop runs there, while the hashing runs on an AsyncTask worker.
        this.handler = new Handler();
        this.isRunning = false;
    }

    @Override
    public void onDestroy() {
        // A destroyed service runs no more passes; onStartCommand posts the loop again.
        this.handler.removeCallbacks(this.startScanPhotos);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only works when started.
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        this.handler.post(this.startScanPhotos);
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and restarts the loop.
        return Service.START_STICKY;
    }

    /**
     * Lists every file under path, recursing into subdirectories, whose name ends in one of the
     * two extensions. Returns null when path is not a directory, so callers must check for null.
     */
    private static List<File> getAllImagesFromDirectory(String path) {
        String[] formats = new String[]{"jpg", "png"};
        File directory = new File(path);
        if (directory.isDirectory()) {
            return (List<File>) FileUtils.listFiles(directory, formats, true);
        }
        return null;
    }

    /**
     * Turns the 16-byte MD5 digest into 32 hex characters.
     */
    public static String getMD5Checksum(String filename) throws Exception {
        byte[] b = createChecksum(filename);
        String result = "";
        for (byte b2 : b) {
            // Adding 256 forces three hex digits, so substring(1) keeps exactly two with any
            // leading zero: byte 0x0A gives 266, then "10a", then "0a".
            result = result + Integer.toString((b2 & 255) + 256, 16).substring(1);
        }
        return result;
    }

    /**
     * Feeds the file through MD5 in 1024-byte chunks, so memory use stays fixed whatever the file
     * size. Try-with-resources closes the stream on return or on a read error.
     */
    public static byte[] createChecksum(String filename) throws Exception {
        try (InputStream fis = new FileInputStream(filename)) {
            byte[] buffer = new byte[1024];
            MessageDigest complete = MessageDigest.getInstance("MD5");
            while (true) {
                int numRead = fis.read(buffer);
                if (numRead > 0) {
                    complete.update(buffer, 0, numRead);
                }
                // read returns -1 only at end of stream; a 0-byte read just loops again.
                if (numRead == -1) {
                    return complete.digest();
                }
            }
        }
    }

    private void sendNotification() {
    }

    private class ScanAsynk extends AsyncTask<Void, Void, Void> {
        public Void doInBackground(Void... args) {
            // Runs on the worker thread and writes the outer service's fields directly.
            BackgroundScanServices.this.isRunning = true;
            BackgroundScanServices.this.list = new ArrayList<String>();
            List<File> allItems = BackgroundScanServices.getAllImagesFromDirectory(Environment.getExternalStorageDirectory().getAbsolutePath());
            if (allItems != null) {
                for (int i = 0; i < allItems.size(); i++) {
                    try {
                        String checksum = BackgroundScanServices.getMD5Checksum(allItems.get(i).getAbsolutePath());
                        // Identical files yield the same digest, so each content is recorded once.
                        if (!BackgroundScanServices.this.list.contains(checksum)) {
                            BackgroundScanServices.this.list.add(checksum);
                        }
                    } catch (Exception e) {
                        // A file that can't be opened or read is logged and skipped, and the pass
                        // continues with the next file.
                        e.printStackTrace();
                        Log.e("exception is", e.getMessage());
                    }
                }
            }
            return null;
        }
    }

    class ScanLoop implements Runnable {
        public void run() {
            while (true) {
                // On entry isRunning is false, so the else branch starts a pass and loops; the
                // next check then sees true, clears it and schedules the next run.
                if (BackgroundScanServices.this.isRunning) {
                    BackgroundScanServices.this.isRunning = false;
                    BackgroundScanServices.this.handler.postDelayed(BackgroundScanServices.this.startScanPhotos, 36000000);
                    // the next scan runs from the delayed post
                    return;
                } else {
                    BackgroundScanServices.this.isRunning = true;
                    new ScanAsynk().execute();
                }
            }
        }
    }
}
