package example.tools.duplicate.photovideofinder.recover;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Image files found by SearchAllFile, grouped by folder path. hashMapKeys holds the folders in
 * the order the grids show them.
 */
public class ImagesFilesCollecter {
    public static HashMap<String, ArrayList<File>> organizedByFolder = new HashMap<String, ArrayList<File>>();
    public static ArrayList<String> hashMapKeys = new ArrayList<String>();
}
