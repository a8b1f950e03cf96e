/*
 * Collects every image file on the given volumes into the shared ImagesFilesCollecter maps,
 * grouped by the folder it sits in. A progress dialog covers the walk. When it is done, the folder
 * grid opens and Main is told to close.
 */
package example.tools.duplicate.photovideofinder.recover;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import example.tools.duplicate.photovideofinder.R;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

/**
 * Walks every volume for image files and groups them by folder in ImagesFilesCollecter, then opens
 * the folder grid and closes Main through ACTION_CLOSE.
 */
public class SearchAllFile extends AsyncTask<Void, Void, Void> {
    private ArrayList<String> volums;
    private Context context;
    private ProgressDialog dialog;

    public SearchAllFile(ArrayList<String> volums, Context context, Activity activity) {
        this.volums = volums;
        this.context = context;
        dialog = new ProgressDialog(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setMessage(context.getString(R.string.please_wait));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The shared maps are cleared first, so a repeat search replaces earlier results instead
        // of adding to them.
        ImagesFilesCollecter.organizedByFolder.clear();
        ImagesFilesCollecter.hashMapKeys.clear();
        String[] imageExtensions = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
        for (String volum : volums) {
            File root = new File(volum);
            // A path that is not a directory is skipped, and the remaining volumes are still
            // searched.
            if (!root.isDirectory()) {
                continue;
            }
            for (File file : FileUtils.listFiles(root, imageExtensions, true)) {
                String folder = file.getParent();
                // Folders enter hashMapKeys in the order they are first met. For example,
                // /a/x.jpg, /b/y.png and /a/z.jpg give keys [/a, /b], and /a holds two files.
                if (!ImagesFilesCollecter.organizedByFolder.containsKey(folder)) {
                    ImagesFilesCollecter.organizedByFolder.put(folder, new ArrayList<File>());
                    ImagesFilesCollecter.hashMapKeys.add(folder);
                }
                ImagesFilesCollecter.organizedByFolder.get(folder).add(file);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Main_Activity is started only after the maps are filled, and then the ACTION_CLOSE
        // broadcast is sent for Main.
        context.startActivity(new Intent(context, Main_Activity.class));
        context.sendBroadcast(new Intent(Main.ACTION_CLOSE));
    }
}
