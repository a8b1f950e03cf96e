/*
 * Robolectric tests for recovery: from home, the recover screen asks for storage permission and,
 * once started, collects image folders. It then hands over to a folder grid, then to an image grid
 * where taps toggle selection, and a restore copies the chosen files into RestoredImages. Each
 * step is reached through the intent the previous one started, in the order a user takes.
 */
package example.tools.duplicate.photovideofinder.recover;

import static example.tools.duplicate.photovideofinder.AppFlow.home;
import static example.tools.duplicate.photovideofinder.AppFlow.open;
import static example.tools.duplicate.photovideofinder.AppFlow.started;
import static example.tools.duplicate.photovideofinder.AppFlow.until;
import static example.tools.duplicate.photovideofinder.AppFlow.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import example.tools.duplicate.photovideofinder.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecoverTest {

    @Test
    public void findsImageFoldersAndRestoresTheSelectedImages() throws Exception {
        // Three images go in DCIM/Camera and one image plus a text file in Pictures/Saved, giving
        // two folders to list.
        File camera = write("DCIM/Camera/a.jpg", png(10)).getParentFile();
        write("DCIM/Camera/b.jpg", png(12));
        write("DCIM/Camera/c.png", png(14));
        write("Pictures/Saved/d.png", png(16));
        write("Pictures/Saved/notes.txt", new byte[] {1, 2, 3});
        Main main = (Main) open(home(), R.id.recover, Main.class);
        main.findViewById(R.id.linstart).performClick();
        // Main finishes itself once the folders are collected and the folder grid is started.
        until(main::isFinishing);

        Main_Activity folders = (Main_Activity) started(Main_Activity.class);
        GridView folderGrid = folders.findViewById(R.id.gridFolders);
        assertEquals(2, folderGrid.getAdapter().getCount());
        // The folder's position comes from the static key list the collector filled, which the
        // grid's order follows.
        int position = ImagesFilesCollecter.hashMapKeys.indexOf(camera.getPath());
        folderGrid.performItemClick(null, position, 0);
        ImageView_Activity images = (ImageView_Activity) started(ImageView_Activity.class);

        images.findViewById(R.id.linrestore).performClick();
        // Restoring with nothing selected only toasts.
        assertEquals("Please select images to restore_video !", ShadowToast.getTextOfLatestToast());

        GridView cells = images.findViewById(R.id.gridView1);
        until(() -> cells.getChildCount() == 3);
        // Cell 1 is tapped twice, so it ends unselected while cells 0 and 2 stay selected; each
        // frame's top-left pixel shows this, the first colour for selected and the second for not.
        for (int cell : new int[] {0, 1, 2, 1}) {
            cells.performItemClick(cells.getChildAt(cell), cell, 0);
        }
        assertEquals(Color.rgb(46, 125, 50), frame(cells.getChildAt(0)));
        assertEquals(Color.rgb(224, 224, 224), frame(cells.getChildAt(1)));
        assertEquals(Color.rgb(46, 125, 50), frame(cells.getChildAt(2)));

        images.findViewById(R.id.linrestore).performClick();
        File restored = new File(Environment.getExternalStorageDirectory(), "RestoredImages");
        // Copying runs in the background; the count 2 in the toast matches the two selected cells.
        until(() -> ShadowToast.getTextOfLatestToast().startsWith("2 images restored"));
        String[] names = restored.list();
        // Both name lists are sorted because File.list gives no fixed order.
        Arrays.sort(names);
        File first = (File) cells.getAdapter().getItem(0);
        File third = (File) cells.getAdapter().getItem(2);
        String[] expected = {first.getName(), third.getName()};
        Arrays.sort(expected);
        assertArrayEquals(expected, names);
        // Each copy must match its source byte for byte.
        assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(new File(restored, first.getName()).toPath()));
        assertArrayEquals(Files.readAllBytes(third.toPath()), Files.readAllBytes(new File(restored, third.getName()).toPath()));

        // turning the device keeps the folder on show
        ImageView_Activity turned = Robolectric.buildActivity(ImageView_Activity.class, images.getIntent()).setup().recreate().get();
        // The recreated activity still lists the three images of the folder its intent names.
        assertEquals(3, ((GridView) turned.findViewById(R.id.gridView1)).getAdapter().getCount());
    }

    @Test
    public void storagePermissionAnswerIsToasted() {
        Main main = (Main) open(home(), R.id.recover, Main.class);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        int granted = PackageManager.PERMISSION_GRANTED;
        // Request code 1 comes back with the asked permissions; all granted gives the Granted
        // toast, and one denied entry among two gives Denied.
        main.onRequestPermissionsResult(1, asked, new int[] {granted, granted});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission Granted"));
        main.onRequestPermissionsResult(1, asked, new int[] {granted, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission Denied"));
    }

    private static int frame(View cell) {
        // The cell's background must be a BitmapDrawable; its top-left pixel is read as the frame
        // colour.
        return ((BitmapDrawable) cell.getBackground()).getBitmap().getPixel(0, 0);
    }

    private static byte[] png(int size) {
        // Each call's size makes the four images differ in bytes.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
