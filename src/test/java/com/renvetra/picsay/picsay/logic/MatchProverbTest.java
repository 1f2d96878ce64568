/*
 * Checks the matcher engine end to end under Robolectric. A generated photo goes to
 * PicSayMatcherEngine, either through the gallery page or by a direct call, and each test waits
 * for the proverb that comes back. The shared callback turns every outcome into one string in
 * results. Tests count those strings to know when an asynchronous answer has arrived, and compare
 * them as text. Each direct call passes the handler of a freshly built MainActivity, and the
 * engine answers on that handler.
 */
package com.renvetra.picsay.picsay.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvetra.picsay.picsay.MainActivity;
import com.renvetra.picsay.picsay.Photos;
import com.renvetra.picsay.picsay.R;
import com.renvetra.picsay.picsay.Waiting;
import com.renvetra.picsay.picsay.model.LabelRecorder;
import com.renvetra.picsay.picsay.model.Proverb;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 4: a page's photo goes to Rekognition (the stand-in) and its best matched proverb is shown. */
@RunWith(RobolectricTestRunner.class)
public class MatchProverbTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled only by the callback. JUnit makes a new test instance for each test method, so every
     * test starts with this list empty.
     */
    private final List<String> results = new ArrayList<>();

    private final PicSayMatcherEngine.IMatcherResultCallback callback = new PicSayMatcherEngine.IMatcherResultCallback() {
        @Override
        public void onResult(String strImagePath, List<Proverb> listProverb) {
            // Keeps only the first proverb of the list, which the tests treat as the best match.
            // It relies on the engine never reporting an empty list here.
            results.add("result " + listProverb.get(0).getmRawItem());
        }

        @Override
        public void onError(String strImagePath, int nErrCode) {
            // Kept as a number in the text, so a test can compare it directly; a failed detection
            // is expected to give "error -1".
            results.add("error " + nErrCode);
        }
    };

    @Test
    public void galleryPageShowsBestMatchedProverb() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File photo = Photos.sunset(folder.getRoot(), "sunset.png");

        // Opens the gallery straight from a file path, without going through the picker.
        activity.switch2GalleryFragment(photo.getPath());

        // The pager and its first page appear asynchronously. The status reads [M] plus the file
        // name only once matched proverbs are shown, so this waits for matching to finish.
        assertTrue(Waiting.until(() -> activity.findViewById(R.id.hicvp) != null
                && status(((ViewGroup) activity.findViewById(R.id.hicvp)).getChildAt(0)).equals("[M]sunset.png")));
        ViewGroup pager = activity.findViewById(R.id.hicvp);
        View page = pager.getChildAt(0);
        assertEquals("Red sky at night, sailor's delight.", ((TextView) page.findViewById(R.id.txt_poetry)).getText().toString());
        assertEquals("晚霞红，水手乐。", ((TextView) page.findViewById(R.id.txt_trans)).getText().toString());
        // Detection also records the photo's labels under its path, so the label cache must now
        // hold Sunset for this file.
        assertTrue(LabelRecorder.getInstance().fetchImageLabels(photo.getPath()).stream()
                .anyMatch(l -> l.getName().equals("Sunset")));
    }

    @Test
    public void secondRequestUsesCachedLabels() throws Exception {
        Handler handler = Robolectric.buildActivity(MainActivity.class).setup().get().getmHandle();
        File photo = Photos.sunset(folder.getRoot(), "again.png");
        // The first call has to run detection, so the test polls until the callback fires.
        PicSayMatcherEngine.getInstance().getMatchProverb(photo.getPath(), callback, handler);
        assertTrue(Waiting.until(() -> results.size() == 1));

        // No detection this time: the answer is already posted when the call returns.
        PicSayMatcherEngine.getInstance().getMatchProverb(photo.getPath(), callback, handler);
        // Running the main looper's queue once is enough to deliver the second answer. If
        // detection ran again, results would still hold one entry and the size check would fail.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        // Both answers come from the same labels, so the recorded strings are equal.
        assertEquals(results.get(0), results.get(1));
    }

    @Test
    public void photoOverOneMegabyteIsResizedFirst() throws Exception {
        Handler handler = Robolectric.buildActivity(MainActivity.class).setup().get().getmHandle();
        // An orange-and-gray image 1200 pixels across. The next line checks that it really is over
        // 1048576 bytes, since a smaller file would not reach the resize step.
        File photo = Photos.write(folder.getRoot(), "big.png", new Color(255, 140, 0), new Color(128, 128, 128), 1200, 8);
        assertTrue(photo.length() > 1048576L);

        PicSayMatcherEngine.getInstance().getMatchProverb(photo.getPath(), callback, handler);

        assertTrue(Waiting.until(() -> results.size() == 1));
        assertEquals("result Red sky at night, sailor's delight.", results.get(0));
        // CutSizeRecorder maps the source path to the path of its resized copy. That copy must
        // exist and be smaller than the original.
        File resized = new File(CutSizeRecorder.getDestPath(photo.getPath()));
        assertTrue(resized.exists() && resized.length() < photo.length());
    }

    @Test
    public void failedDetectionReachesOnError() throws Exception {
        Handler handler = Robolectric.buildActivity(MainActivity.class).setup().get().getmHandle();
        // The file has a .jpg name but holds only text, so detection fails and onError is expected
        // with code -1.
        File notAPhoto = folder.newFile("broken.jpg");
        Files.write(notAPhoto.toPath(), "no picture here".getBytes());

        PicSayMatcherEngine.getInstance().getMatchProverb(notAPhoto.getPath(), callback, handler);

        assertTrue(Waiting.until(() -> results.size() == 1));
        assertEquals("error -1", results.get(0));
    }

    /**
     * Reads a page's status line, for example [M]sunset.png, where the prefix marks matched or
     * general proverbs.
     */
    private static String status(View page) {
        return ((TextView) page.findViewById(R.id.tv_status)).getText().toString();
    }
}
