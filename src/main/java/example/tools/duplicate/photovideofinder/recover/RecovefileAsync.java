/*
 * Copies the chosen images of one folder into RestoredImages on external storage in the
 * background. It shows a progress dialog that cannot be cancelled, then reports how many copies
 * succeeded.
 */
package example.tools.duplicate.photovideofinder.recover;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import example.tools.duplicate.photovideofinder.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

/**
 * Copies the selected images of one folder into the restore folder on external storage.
 */
public class RecovefileAsync extends AsyncTask<Void, Void, Integer> {
    private Context context;
    private int folderPosition;
    private ArrayList<Integer> selected;
    private ProgressDialog dialog;
    private File restoreDir = new File(Environment.getExternalStorageDirectory(), "RestoredImages");

    public RecovefileAsync(Context context, int folderPosition, ArrayList<Integer> selected, Activity activity) {
        this.context = context;
        this.folderPosition = folderPosition;
        // A copy of the caller's list, so later changes to that list do not alter what this task
        // copies.
        this.selected = new ArrayList<Integer>(selected);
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
    protected Integer doInBackground(Void... params) {
        // folderPosition picks a folder path from hashMapKeys, and that path picks the folder's
        // file list; the numbers in selected are indexes into that list.
        ArrayList<File> files = ImagesFilesCollecter.organizedByFolder.get(ImagesFilesCollecter.hashMapKeys.get(folderPosition));
        int restored = 0;
        // Each file is copied on its own, and a failed copy is logged and not counted. For
        // example, 5 selected with 1 failure gives a toast saying 4.
        for (int position : selected) {
            try {
                FileUtils.copyFileToDirectory(files.get(position), restoreDir);
                restored++;
            } catch (IOException e) {
                Log.e("RecovefileAsync", e.getMessage());
            }
        }
        return restored;
    }

    @Override
    protected void onPostExecute(Integer restored) {
        super.onPostExecute(restored);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        Toast.makeText(context, restored + " images restored to " + restoreDir.getAbsolutePath(), Toast.LENGTH_LONG).show();
    }
}
