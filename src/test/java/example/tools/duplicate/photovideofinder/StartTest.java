/*
 * Robolectric tests cover the home buttons, the back press on the start screen, the checksum scan
 * that home starts, the MD5 helper and the first-launch preference. Screen tests go through
 * AppFlow, so each click is checked by the intent it queued.
 */
package example.tools.duplicate.photovideofinder;

import static example.tools.duplicate.photovideofinder.AppFlow.home;
import static example.tools.duplicate.photovideofinder.AppFlow.nextStarted;
import static example.tools.duplicate.photovideofinder.AppFlow.open;
import static example.tools.duplicate.photovideofinder.AppFlow.until;
import static example.tools.duplicate.photovideofinder.AppFlow.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import example.tools.duplicate.photovideofinder.recover.Main;
import example.tools.duplicate.photovideofinder.recover.MainAct;
import example.tools.duplicate.photovideofinder.services.BackgroundScanServices;
import example.tools.duplicate.photovideofinder.similar.AdvanceSimilarSearchActivity;
import example.tools.duplicate.photovideofinder.similar.SimilarSearchActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vocsy.ads.ExitScreen;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void homeOpensEveryScreenFromItsButton() {
        MainAct home = home();
        assertEquals(App.getCustomAppContext(), RuntimeEnvironment.getApplication());
        // Each row pairs a home button with the activity its click must start; the loop only
        // checks each queued intent, read once by nextStarted, and builds none of them.
        Object[][] buttons = {
                {R.id.duplicate_image, DuplicateImage.class},
                {R.id.duplicate_video, DuplicateVideo.class},
                {R.id.duplicate_audio, DuplicateAudio.class},
                {R.id.duplicate_document, DuplicateDocument.class},
                {R.id.advance_search, AdvanceSimilarSearchActivity.class},
                {R.id.similar_search, SimilarSearchActivity.class},
                {R.id.recover, Main.class}};
        for (Object[] button : buttons) {
            home.findViewById((Integer) button[0]).performClick();
            assertEquals(((Class<?>) button[1]).getName(), nextStarted().getComponent().getClassName());
        }
        // Recover is the one screen actually built, to show its activity comes up.
        assertEquals(Main.class, open(home, R.id.recover, Main.class).getClass());
    }

    @Test
    public void backOnStartOpensTheExitScreenWhichClosesTheApp() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        start.onBackPressed();
        Activity exit = AppFlow.started(ExitScreen.class);
        // The exit screen finishes itself at once, while the start screen stays open.
        assertTrue(exit.isFinishing());
        assertFalse(start.isFinishing());
    }

    @Test
    public void backgroundScanKeepsOneChecksumPerDistinctImage() throws Exception {
        // a.jpg and b.png share bytes, c.png differs and d.txt is not an image, so two checksums
        // are expected: one for the shared content and one for c.
        File same = write("DCIM/a.jpg", "same".getBytes(StandardCharsets.UTF_8));
        write("Pictures/b.png", "same".getBytes(StandardCharsets.UTF_8));
        File other = write("Pictures/c.png", "other".getBytes(StandardCharsets.UTF_8));
        write("Pictures/d.txt", "third".getBytes(StandardCharsets.UTF_8));
        home();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackgroundScanServices.class.getName(), service.getComponent().getClassName());
        // The service intent queued by home is built by hand; startCommand passes flags 0 and
        // start id 1.
        BackgroundScanServices scan = Robolectric.buildService(BackgroundScanServices.class, service)
                .create().startCommand(0, 1).get();
        // The list is filled in the background, so the test polls until it holds two entries.
        until(() -> scan.list != null && scan.list.size() == 2);
        assertTrue(scan.list.contains(MD5.calculateMD5(same)));
        assertTrue(scan.list.contains(MD5.calculateMD5(other)));
    }

    @Test
    public void md5AnswersForAFileAndRefusesAWrongOrEmptyDigest() throws Exception {
        File file = write("abc.txt", "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.calculateMD5(file));
        // Case does not matter in the expected digest; a one-digit change, an empty string or a
        // null file each give false.
        assertTrue(MD5.checkMD5("900150983CD24FB0D6963F7D28E17F72", file));
        assertFalse(MD5.checkMD5("900150983cd24fb0d6963f7d28e17f73", file));
        assertFalse(MD5.checkMD5("", file));
        assertFalse(MD5.checkMD5("900150983cd24fb0d6963f7d28e17f72", null));
        // a digest with leading zero bytes keeps all 32 digits
        assertEquals("006f52e9102a8d3be2fe5614f42ba989", MD5.calculateMD5(write("n.txt", "168".getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void firstLaunchFlagHoldsUntilSetFalse() {
        // A second PrefManager reading false shows the flag outlives the instance that set it.
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        assertTrue(prefs.isFirstTimeLaunch());
        prefs.setFirstTimeLaunch(false);
        assertFalse(new PrefManager(RuntimeEnvironment.getApplication()).isFirstTimeLaunch());
    }
}
