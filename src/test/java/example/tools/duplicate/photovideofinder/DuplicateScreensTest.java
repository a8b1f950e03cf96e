/*
 * Robolectric tests open each duplicate screen (photos, videos, audio, documents) from home
 * through AppFlow after writing files whose equal contents form one pair. pair waits for the scan
 * to lay out exactly two rows and keys them by their shown path. A tap on a row must hand that
 * file to a viewer, and confirmDeleteAndRescan presses delete, confirms and waits for the rescan's
 * empty message. The photo test flips the default marks before deleting, while deletesTheFirstCopy
 * keeps them, so the two cover both choices.
 */
package example.tools.duplicate.photovideofinder;

import static example.tools.duplicate.photovideofinder.AppFlow.home;
import static example.tools.duplicate.photovideofinder.AppFlow.nextStarted;
import static example.tools.duplicate.photovideofinder.AppFlow.open;
import static example.tools.duplicate.photovideofinder.AppFlow.started;
import static example.tools.duplicate.photovideofinder.AppFlow.until;
import static example.tools.duplicate.photovideofinder.AppFlow.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics let png() encode real PNG bytes and let the photo viewer decode them into a
 * bitmap of the true size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DuplicateScreensTest {

    @Test
    public void photosListsThePairOpensATappedPhotoAndDeletesTheTickedCopy() throws Exception {
        byte[] photo = png(40, 30);
        // one and two share bytes under different image extensions, three differs, and four
        // repeats the photo bytes under a video extension, so only one and two may form the pair.
        File one = write("DCIM/one.jpg", photo);
        File two = write("Pictures/two.png", photo);
        write("Pictures/three.jpeg", png(20, 20));
        write("Movies/four.mp4", photo);
        Activity screen = open(home(), R.id.duplicate_image, DuplicateImage.class);
        Map<String, View> rows = pair(screen, one, two);
        // Which copy comes first depends on scan order, so the marked one is found at run time.
        File first = checkBox(rows, one).isChecked() ? one : two;
        File later = first == one ? two : one;

        // Tapping a row starts PhotoViewActivity with the file's path as the "path" extra, and the
        // viewer is then built from that same intent.
        rows.get(later.getPath()).performClick();
        Intent tapped = nextStarted();
        assertEquals(PhotoViewActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals(later.getPath(), tapped.getStringExtra("path"));
        PhotoViewActivity photoView = Robolectric.buildActivity(PhotoViewActivity.class, tapped).setup().get();
        Bitmap shown = ((BitmapDrawable) ((PhotoView) photoView.findViewById(R.id.photo_view)).getDrawable()).getBitmap();
        // 40 by 30 matches png(40, 30), which shows the viewer decoded the tapped file itself.
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());

        // ticking flips the marks: now the later copy goes and the first one stays
        checkBox(rows, first).performClick();
        checkBox(rows, later).performClick();
        confirmDeleteAndRescan(screen);
        assertTrue(first.exists());
        assertFalse(later.exists());
    }

    /**
     * Each type test passes an extension its screen must not list; that file repeats the pair's
     * bytes and must still survive the delete.
     */
    @Test
    public void videosDeletesTheFirstCopyAndKeepsTheLaterOne() throws Exception {
        deletesTheFirstCopy(R.id.duplicate_video, DuplicateVideo.class, "mp4", "mp3");
    }

    @Test
    public void audioDeletesTheFirstCopyAndKeepsTheLaterOne() throws Exception {
        deletesTheFirstCopy(R.id.duplicate_audio, DuplicateAudio.class, "mp3", "pdf");
    }

    @Test
    public void documentsDeletesTheFirstCopyAndKeepsTheLaterOne() throws Exception {
        deletesTheFirstCopy(R.id.duplicate_document, DuplicateDocument.class, "pdf", "jpg");
    }

    /**
     * Two audio files with different bytes form no pair, so the empty message shows and the
     * adapter holds no rows.
     */
    @Test
    public void noDuplicatesShowsTheEmptyMessage() throws Exception {
        write("Music/one.mp3", bytes("one"));
        write("Music/two.mp3", bytes("two"));
        Activity screen = open(home(), R.id.duplicate_audio, DuplicateAudio.class);
        TextView empty = screen.findViewById(R.id.txt_no);
        until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.grid_view)).getAdapter().getItemCount());
    }

    @Test
    public void menuSharesWhenOnlineWarnsWhenOfflineAndOpensThePrivacyPolicy() {
        // Share starts a chooser whose wrapped intent carries text ending in "id=" plus the
        // package name.
        Activity screen = open(home(), R.id.duplicate_video, DuplicateVideo.class);
        shadowOf(screen).clickMenuItem(R.id.share_app);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + screen.getPackageName()));

        // With no active network, rate_us only toasts, so no intent is queued.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(screen).clickMenuItem(R.id.rate_us);
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted());

        shadowOf(screen).clickMenuItem(R.id.Privacy_Policy);
        // Privacy policy is the one menu item checked through a built activity, whose content view
        // must be shown.
        Activity policy = started(Privacy_Policy_activity.class);
        assertTrue(policy.getWindow().getDecorView().findViewById(android.R.id.content).isShown());
    }

    /**
     * Unlike the photo test, the default marks are kept, so the first-seen copy is deleted. A
     * distinct file of the same type and an equal file of otherExt check that neither content nor
     * extension alone puts a file in the pair.
     */
    private void deletesTheFirstCopy(int button, Class<? extends Activity> type, String ext, String otherExt) throws Exception {
        File one = write("A/one." + ext, bytes("same"));
        File two = write("B/two." + ext, bytes("same"));
        File other = write("B/three." + ext, bytes("other"));
        File ignored = write("B/four." + otherExt, bytes("same"));
        Activity screen = open(home(), button, type);
        Map<String, View> rows = pair(screen, one, two);
        File first = checkBox(rows, one).isChecked() ? one : two;
        File later = first == one ? two : one;
        // a tap hands the file to a viewer as a content URI that it may read; each test has its
        // own external storage, while FileProvider keeps the roots it first saw for the process
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        rows.get(later.getPath()).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer gets a content URI rather than a path, so the intent must carry the read
        // grant.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver proves the URI maps back to the tapped file's
        // bytes.
        try (InputStream in = screen.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(bytes("same"), in.readAllBytes());
        }
        confirmDeleteAndRescan(screen);
        assertFalse(first.exists());
        assertTrue(later.exists() && other.exists() && ignored.exists());
    }

    /**
     * Waits for the scan and returns the grid's rows by path: the two equal files, one of them
     * (the first seen) marked "yes".
     */
    private Map<String, View> pair(Activity screen, File one, File two) {
        RecyclerView grid = screen.findViewById(R.id.grid_view);
        // The adapter is set only after the background scan, and the child count counts laid-out
        // rows, so both are needed. A scan that lists more than two rows never meets this and
        // times out after ten seconds.
        until(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            // Rows are keyed by the path text they show, which must equal File.getPath of the
            // written files.
            rows.put(((TextView) row.findViewById(R.id.txt_path)).getText().toString(), row);
        }
        assertTrue(rows.containsKey(one.getPath()) && rows.containsKey(two.getPath()));
        // Unequal states mean exactly one of the two rows is marked.
        assertTrue(checkBox(rows, one).isChecked() != checkBox(rows, two).isChecked());
        return rows;
    }

    private void confirmDeleteAndRescan(Activity screen) {
        RecyclerView grid = screen.findViewById(R.id.grid_view);
        // The old adapter is kept so the test can show that the rescan installs a new one.
        RecyclerView.Adapter<?> before = grid.getAdapter();
        screen.findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView empty = screen.findViewById(R.id.txt_no);
        until(() -> empty.getVisibility() == View.VISIBLE);
        assertNotSame(before, grid.getAdapter());
        // the rescan filled a new list: the rows on show were not changed under the grid
        assertEquals(2, before.getItemCount());
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    private static CheckBox checkBox(Map<String, View> rows, File file) {
        // The file's row must be in the map; an absent path gives a null row and a
        // NullPointerException.
        return rows.get(file.getPath()).findViewById(R.id.check_box);
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] png(int width, int height) {
        // A solid red bitmap of the given size, so different sizes give different bytes, as
        // png(20, 20) against png(40, 30).
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
