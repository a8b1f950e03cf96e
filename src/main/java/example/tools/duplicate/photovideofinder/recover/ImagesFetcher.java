package example.tools.duplicate.photovideofinder.recover;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * Finds the storage volumes that the image search walks.
 */
public class ImagesFetcher {

    /**
     * The root path of each readable storage volume, the external storage directory first, or
     * null when there is none.
     */
    public static ArrayList<String> getStorageVolums(Context context) {
        ArrayList<String> volums = new ArrayList<String>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null && primary.canRead()) {
            volums.add(primary.getAbsolutePath());
        }
        // Entry 0 lies on the primary volume; the others lie on removable ones, under
        // <volume>/Android/data/<package>/files.
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null && dirs[i].getAbsolutePath().contains("/Android/")) {
                String path = dirs[i].getAbsolutePath();
                volums.add(path.substring(0, path.indexOf("/Android/")));
            }
        }
        return volums.isEmpty() ? null : volums;
    }
}
