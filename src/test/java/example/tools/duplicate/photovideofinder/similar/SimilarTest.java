/*
 * Robolectric tests for the similar-file search: the advanced search by size or name, its results
 * list with delete and preview, the quick scan of the device, and the helpers for name keys and
 * size labels. search drives the advanced screen from home and returns the results activity it
 * started, and rows waits until the list both holds and lays out a given count. Scans live in
 * static scan fields and stop through the static SimilarSearchActivity.running flag, so a test can
 * stop them or check they survive a rotation.
 */
package example.tools.duplicate.photovideofinder.similar;

import static example.tools.duplicate.photovideofinder.AppFlow.home;
import static example.tools.duplicate.photovideofinder.AppFlow.nextStarted;
import static example.tools.duplicate.photovideofinder.AppFlow.open;
import static example.tools.duplicate.photovideofinder.AppFlow.started;
import static example.tools.duplicate.photovideofinder.AppFlow.until;
import static example.tools.duplicate.photovideofinder.AppFlow.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import example.tools.duplicate.photovideofinder.ImagePreviewActivity;
import example.tools.duplicate.photovideofinder.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimilarTest {

    /**
     * Files of MB + 10 bytes are used with size position 1, smaller ones with position 0.
     */
    private static final int MB = 1024 * 1024;

    @Test
    public void searchByNameInInternalStorageListsTheCopiesOfOneName() throws Exception {
        // a.jpg and a (1).jpg reduce to the same name key while b.jpg stands alone, so only the
        // first two are listed.
        write("Pictures/a.jpg", new byte[MB + 10]);
        write("Pictures/a (1).jpg", new byte[MB + 10]);
        write("Pictures/b.jpg", new byte[MB + 10]);
        ResultsActivity results = search(R.id.radio1, 4, 1);
        assertEquals(set("a.jpg", "a (1).jpg"), names(rows(results, 2)));
    }

    @Test
    public void searchBySizeOfChosenTypeAndRangeListsTheFilesOfEqualSize() throws Exception {
        // x and y share type and size; z is one byte larger, and w.jpg has the size but not type
        // 1, so two rows remain.
        write("Documents/x.txt", new byte[100]);
        write("Documents/y.txt", new byte[100]);
        write("Documents/z.txt", new byte[101]);
        write("Documents/w.jpg", new byte[100]);
        ResultsActivity results = search(R.id.radio0, 1, 0);
        assertEquals(set("x.txt", "y.txt"), names(rows(results, 2)));
    }

    @Test
    public void resultsDeleteTheTickedFileOrToastAnErrorWhenNoneIsTicked() throws Exception {
        for (String name : new String[] {"p.png", "q.png", "r.png"}) {
            write("Pictures/" + name, new byte[MB + 10]);
        }
        ResultsActivity results = search(R.id.radio0, 4, 1);
        View[] rows = rows(results, 3);
        // The ticked name is read before deleting so the file can be checked afterwards.
        String ticked = name(rows[1]);
        rows[1].findViewById(R.id.checkBox1).performClick();
        results.findViewById(R.id.delete_button).performClick();
        // while the refresh task runs, the rows on show change only as the list is told
        Thread.sleep(300);
        ListView list = results.findViewById(R.id.lwResult);
        // A ListView keeps the item count from its last change notice, so equal counts show the
        // adapter's data was not changed behind the list.
        assertEquals(list.getCount(), list.getAdapter().getCount());
        assertEquals(results.getString(R.string.files_deleted), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Pictures/" + ticked).exists());
        Set<String> left = set("p.png", "q.png", "r.png");
        left.remove(ticked);
        // The two untouched files still pair by size.
        assertEquals(left, names(rows(results, 2)));

        // With no box ticked, delete only toasts the error.
        results.findViewById(R.id.delete_button).performClick();
        assertEquals(results.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchAfterADeleteShowsNoFoundWhenNothingSimilarIsLeft() throws Exception {
        write("Pictures/cat.jpg", new byte[MB + 10]);
        write("Pictures/cat (1).jpg", new byte[MB + 10]);
        write("Pictures/dog.jpg", new byte[MB + 10]);
        ResultsActivity results = search(R.id.radio1, 4, 1);
        // Deleting either cat copy leaves one cat file and dog.jpg, whose keys differ;
        // rows(results, 0) waits for the emptied list before the next search.
        rows(results, 2)[0].findViewById(R.id.checkBox1).performClick();
        results.findViewById(R.id.delete_button).performClick();
        rows(results, 0);
        LinearLayout noFound = search(R.id.radio1, 4, 1).findViewById(R.id.llNoFound);
        // The no-found area gets one child, a layout whose first child holds the message.
        until(() -> noFound.getChildCount() == 1);
        TextView text = (TextView) ((LinearLayout) noFound.getChildAt(0)).getChildAt(0);
        assertEquals(results.getString(R.string.no_found), text.getText().toString());
    }

    @Test
    public void aQuickScanListsNoneOfAnEarlierAdvancedSearchsFiles() throws Exception {
        File q1 = write("Pictures/q1.jpg", new byte[2 * MB]);
        write("Pictures/q2.jpg", new byte[2 * MB]);
        // An advanced search over two equal 2 MB files runs first and must show its pair.
        rows(search(R.id.radio0, 4, 1), 2);
        Activity scan = open(home(), R.id.similar_search, SimilarSearchActivity.class);
        // Clearing running ends the quick scan's walk, which then finishes and starts the results.
        SimilarSearchActivity.running = false;
        until(scan::isFinishing);
        ListView list = started(ResultsActivity.class).findViewById(R.id.lwResult);
        for (int i = 0; i < list.getCount(); i++) {
            // No listed file may sit in the folder the earlier search used.
            assertNotEquals(q1.getParent(), ((File) list.getItemAtPosition(i)).getParent());
        }
    }

    @Test
    public void aScanKeepsRunningThroughARotationAndAStartTap() {
        // both scans walk "/" until stopped, so each still runs while its screen turns
        home().findViewById(R.id.similar_search).performClick();
        // The quick scan starts on setup; its task and dialog are kept to compare after recreate.
        ActivityController<SimilarSearchActivity> quick = Robolectric.buildActivity(SimilarSearchActivity.class, nextStarted()).setup();
        AsyncTask<?, ?, ?> scan = SimilarSearchActivity.scan;
        Dialog shown = ShadowDialog.getLatestDialog();
        quick.recreate();
        // The same task stays in the static field, the old dialog is closed and the newest dialog
        // belongs to the new activity.
        assertSame(scan, SimilarSearchActivity.scan);
        assertFalse(shown.isShowing());
        assertSame(quick.get(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        // Pressing start while a scan runs keeps the same task.
        quick.get().findViewById(R.id.button1).performClick();
        assertSame(scan, SimilarSearchActivity.scan);
        SimilarSearchActivity.running = false;
        until(() -> scan.getStatus() == AsyncTask.Status.FINISHED);

        home().findViewById(R.id.advance_search).performClick();
        ActivityController<AdvanceSimilarSearchActivity> advanced = Robolectric.buildActivity(AdvanceSimilarSearchActivity.class, nextStarted()).setup();
        // The advanced scan starts only on button1 and must also survive recreate;
        // SimilarSearchActivity.running stops it as well.
        advanced.get().findViewById(R.id.button1).performClick();
        AsyncTask<?, ?, ?> search = AdvanceSimilarSearchActivity.scan;
        advanced.recreate();
        assertSame(search, AdvanceSimilarSearchActivity.scan);
        SimilarSearchActivity.running = false;
        until(() -> search.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void aRowsTapOrLongTapPreviewsItsFileAndScanReturnsToTheSearch() throws Exception {
        File one = write("Pictures/one.png", png());
        write("Pictures/two.png", png());
        ResultsActivity results = search(R.id.radio0, 4, 0);
        ListView list = results.findViewById(R.id.lwResult);
        View[] rows = rows(results, 2);
        // Row order is not fixed, so the position of one.png is looked up, and the id passed
        // equals the position.
        int position = name(rows[0]).equals("one.png") ? 0 : 1;
        String path = one.getPath();
        list.performItemClick(rows[position], position, position);
        Intent preview = nextStarted();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(path, preview.getStringExtra("path"));
        ImagePreviewActivity shown = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        ImageView image = shown.findViewById(R.id.imgPreview);
        // The preview's top-left pixel is red, as png() writes it.
        assertEquals(Color.RED, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));

        // The long tap is sent through the list's listener and must open the same path.
        list.getOnItemLongClickListener().onItemLongClick(list, rows[position], position, position);
        assertEquals(path, nextStarted().getStringExtra("path"));

        // linScan leads back to the advanced search screen.
        results.findViewById(R.id.linScan).performClick();
        assertEquals(AdvanceSimilarSearchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void quickScanWalksTheDeviceAndReachesTheResults() {
        Activity scan = open(home(), R.id.similar_search, SimilarSearchActivity.class);
        // the walk of "/" has no end on a build machine (symlink loops): stop it, as a cancel does
        try {
            // The walk gets two seconds to finish by itself before running is cleared; the second
            // wait then gives the stopped scan the usual ten seconds.
            until(scan::isFinishing, 2000);
        } catch (AssertionError stillWalking) {
            SimilarSearchActivity.running = false;
        }
        until(scan::isFinishing);
        assertNotNull(started(ResultsActivity.class));
    }

    @Test
    public void nameKeyDropsOneKnownCopySuffixAndSizesGetTheirUnit() {
        // The key lower-cases the extension and drops one trailing copy marker, such as " (2)",
        // "_copy", " - copy (3)" or "-1"; " (9)" is kept, and in "a (1) (2)" only the last marker
        // goes.
        assertEquals("Photo.jpg", FileSearcher.changeToNecessaryNameKey("Photo (2).JPG"));
        assertEquals("a.png", FileSearcher.changeToNecessaryNameKey("a_copy.png"));
        assertEquals("a.png", FileSearcher.changeToNecessaryNameKey("a - copy (3).png"));
        assertEquals("a.png", FileSearcher.changeToNecessaryNameKey("a-1.png"));
        assertEquals("a (9).png", FileSearcher.changeToNecessaryNameKey("a (9).png"));
        assertEquals("a (1).png", FileSearcher.changeToNecessaryNameKey("a (1) (2).png"));

        // Each unit divides by 1024: 1536 / 1024 gives 1.5 KB, 2 GB plus 256 MB gives 2.25 GB, and
        // below 1024 the bytes keep one decimal.
        assertEquals("512.0 B", SimilarSearchActivity.formatSize(512));
        assertEquals("1.5 KB", SimilarSearchActivity.formatSize(1536));
        assertEquals("5.0 MB", SimilarSearchActivity.formatSize(5L * 1024 * 1024));
        assertEquals("2.25 GB", SimilarSearchActivity.formatSize(2L * 1024 * 1024 * 1024 + 256L * 1024 * 1024));
    }

    /** Home -> advanced search, chooses by size (radio0) or name (radio1) in internal storage, type and range. */
    private static ResultsActivity search(int which, int typePosition, int sizePosition) {
        AdvanceSimilarSearchActivity search = (AdvanceSimilarSearchActivity) open(home(), R.id.advance_search, AdvanceSimilarSearchActivity.class);
        search.findViewById(which).performClick();
        search.findViewById(R.id.radio3).performClick();
        ((Spinner) search.findViewById(R.id.spinnerType)).setSelection(typePosition);
        ((Spinner) search.findViewById(R.id.spinnerSize)).setSelection(sizePosition);
        // the positions used here (types 1 and 4, sizes 0 and 1) map to the same numbers
        until(() -> AdvanceSimilarSearchActivity.type == typePosition && AdvanceSimilarSearchActivity.low == sizePosition);
        // Start is pressed only after the spinner choices reach the static type and low fields;
        // the screen then finishes and starts the results.
        search.findViewById(R.id.button1).performClick();
        until(search::isFinishing);
        return (ResultsActivity) started(ResultsActivity.class);
    }

    private static View[] rows(ResultsActivity results, int count) {
        ListView list = results.findViewById(R.id.lwResult);
        // The adapter's size and the laid-out rows must both equal count; a count of 0 waits for
        // an empty list.
        until(() -> list.getAdapter().getCount() == count && list.getChildCount() == count);
        View[] rows = new View[count];
        for (int i = 0; i < count; i++) {
            rows[i] = list.getChildAt(i);
        }
        return rows;
    }

    private static Set<String> names(View[] rows) {
        Set<String> names = new HashSet<>();
        for (View row : rows) {
            names.add(name(row));
        }
        return names;
    }

    private static String name(View row) {
        // Trimmed, since the text is compared with bare file names.
        return ((TextView) row.findViewById(R.id.name_in_row)).getText().toString().trim();
    }

    private static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    private static byte[] png() {
        // An 8 by 8 solid red image, so any pixel of the preview is red.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
