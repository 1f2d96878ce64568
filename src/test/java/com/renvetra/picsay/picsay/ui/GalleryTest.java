/*
 * Drives the app from its entry page as a user would, under Robolectric. A photo is picked through
 * the system picker, the gallery fragment opens, and the tests check its pager, tap handling, back
 * navigation and detail log. Helpers share the controller and activity built in setUp. page()
 * drains the main looper before each lookup, so pending fragment transactions and posted work have
 * run. Photos are generated in a temporary folder, and asynchronous results are awaited with
 * Waiting.until.
 */
package com.renvetra.picsay.picsay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.renvetra.picsay.picsay.MainActivity;
import com.renvetra.picsay.picsay.Photos;
import com.renvetra.picsay.picsay.R;
import com.renvetra.picsay.picsay.Waiting;
import com.renvetra.picsay.picsay.logic.PicSayMatcherEngine;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Jobs 2, 3, 5, 6 and 7, run from the entry page as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity to the resumed state. The controller is kept so the rotation
        // test can recreate the activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private Fragment page() {
        // Idling first lets queued fragment transactions commit; without it, findFragmentById
        // could still return the previous page.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Picks the photo in the system gallery: the pick's result goes back to the entry page. */
    private void pick(File photo) {
        // The pick button must start ACTION_PICK for images. Its result is then fed back as if the
        // picker had returned.
        page().getView().findViewById(R.id.btn_select_from_gallery).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, started.getAction());
        assertEquals("image/*", started.getType());
        // A null photo sends RESULT_OK with no data, which the entry page is expected to treat
        // like a cancel.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, photo == null ? null : new Intent().setData(Uri.fromFile(photo)));
    }

    private HorizontalInfiniteCycleViewPager pager() {
        return page().getView().findViewById(R.id.hicvp);
    }

    /** The pager's current page: each page's text carries its index in the list. */
    private View currentPage() {
        HorizontalInfiniteCycleViewPager pager = pager();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The pager keeps several child views alive. The current one is the child whose poetry
            // view's tag equals getRealItem, the index into the photo list. The method returns
            // null if no child matches.
            if (Integer.valueOf(pager.getRealItem()).equals(child.findViewById(R.id.txt_poetry).getTag())) {
                return child;
            }
        }
        return null;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void pickOpensGalleryAndCancelStaysOnEntry() throws Exception {
        pick(null);
        assertTrue(page() instanceof FragmentEntry);

        pick(Photos.sunset(folder.getRoot(), "picked.png"));
        assertTrue(page() instanceof FragmentGallery);
        assertEquals(MainActivity.PAGE_ID_GALLERY, activity.getCurPageId());
    }

    @Test
    public void rotationKeepsGalleryPageAndItsBack() throws Exception {
        pick(Photos.sunset(folder.getRoot(), "turned.png"));
        assertTrue(page() instanceof FragmentGallery);
        // Records the back stack depth before rotation, since recreate must restore the same
        // count.
        int entries = activity.getFragmentManager().getBackStackEntryCount();
        activity = controller.recreate().get();
        assertTrue(page() instanceof FragmentGallery);
        assertEquals(MainActivity.PAGE_ID_GALLERY, activity.getCurPageId());
        assertEquals(entries, activity.getFragmentManager().getBackStackEntryCount());

        // Back from the gallery returns to the entry page without finishing the activity.
        activity.onBackPressed();
        assertTrue(page() instanceof FragmentEntry);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void galleryShowsPickedPhotoThenTenOthersOfItsFolderWithGeneralProverbs() throws Exception {
        Color purple = new Color(128, 0, 160);
        // Plain purple 32-pixel images, for which the test expects no matched proverbs, so every
        // page shows [G].
        File picked = Photos.write(folder.getRoot(), "a-picked.png", purple, purple, 32, 0);
        // Creates twelve other images, alternating .jpg and .png. The .txt file and the upper-case
        // .JPG are expected to be skipped by the listing.
        for (int i = 0; i < 12; i++) {
            Photos.write(folder.getRoot(), "other" + i + (i % 2 == 0 ? ".jpg" : ".png"), purple, purple, 32, 0);
        }
        folder.newFile("notes.txt");
        folder.newFile("UPPER.JPG");

        pick(picked);

        Set<String> generals = new HashSet<>();
        for (int i = 0; i < PicSayMatcherEngine.getInstance().getGeneralProverbCount(); i++) {
            generals.add(PicSayMatcherEngine.getInstance().getGeneralProverb(i).getmRawItem());
        }
        HorizontalInfiniteCycleViewPager pager = pager();
        // getCurrentItem is a virtual position, so stepping it by i and reading getRealItem shows
        // where the list wraps.
        int start = pager.getCurrentItem();
        List<String> names = new ArrayList<>();
        for (int i = 0; i <= 11; i++) {
            pager.setCurrentItem(start + i, false);
            shadowOf(Looper.getMainLooper()).idle();
            // The list holds the picked photo plus ten others, so at i = 11 the real index is back
            // to 0, the picked photo.
            assertEquals(i % 11, pager.getRealItem());
            View page = currentPage();
            assertTrue(text(page, R.id.tv_status).startsWith("[G]"));
            assertTrue(generals.contains(text(page, R.id.txt_poetry)));
            // substring(3) drops the three-character [G] prefix, leaving the file name.
            names.add(text(page, R.id.tv_status).substring(3));
        }
        assertEquals("a-picked.png", names.get(0));
        assertEquals("a-picked.png", names.get(11));
        // Eleven distinct names: the picked photo and ten of the twelve others, all with
        // lower-case image extensions.
        assertEquals(11, new HashSet<>(names).size());
        assertTrue(names.stream().allMatch(n -> n.endsWith(".png") || n.endsWith(".jpg")));

        ImageView photo = currentPage().findViewById(R.id.img_item);
        ImageView mask = page().getView().findViewById(R.id.iv_mask);
        // The photo and the background mask load asynchronously, so the test polls until both have
        // drawables.
        assertTrue(Waiting.until(() -> photo.getDrawable() != null && mask.getDrawable() != null));
    }

    @Test
    public void tappingTextShowsNextProverbAlternatingMatchedAndGeneral() throws Exception {
        pick(Photos.sunset(folder.getRoot(), "sunset.png"));
        // Waits until matching has finished and the first page shows matched proverbs.
        assertTrue(Waiting.until(() -> currentPage() != null && text(currentPage(), R.id.tv_status).equals("[M]sunset.png")));
        View page = currentPage();
        List<String> seen = new ArrayList<>();
        seen.add(text(page, R.id.txt_poetry));

        // A tap on either the poetry line or the translation line advances to the next proverb.
        page.findViewById(R.id.txt_poetry).performClick();
        assertEquals("[M]sunset.png", text(page, R.id.tv_status));
        seen.add(text(page, R.id.txt_poetry));
        page.findViewById(R.id.txt_trans).performClick();
        assertEquals("[M]sunset.png", text(page, R.id.tv_status));
        seen.add(text(page, R.id.txt_poetry));
        // Three distinct matched proverbs are shown before the general ones start.
        assertEquals(3, new HashSet<>(seen).size());

        // The three matched ones are through: the general ones follow.
        page.findViewById(R.id.txt_poetry).performClick();
        assertEquals("[G]sunset.png", text(page, R.id.tv_status));
    }

    @Test
    public void backGoesToFreshEntryPageAndBackOnEntryFinishes() throws Exception {
        pick(Photos.sunset(folder.getRoot(), "one.png"));
        // Tapping the title returns to a fresh entry page and sets the page id to the entry page.
        page().getView().findViewById(R.id.title_raw).performClick();
        assertTrue(page() instanceof FragmentEntry);
        assertEquals(MainActivity.PAGE_ID_ENTRY, activity.getCurPageId());

        // Opens the gallery directly this time, not through the picker. Back returns to the entry
        // page, and a second back on the entry page finishes the activity.
        activity.switch2GalleryFragment(new File(folder.getRoot(), "one.png").getPath());
        activity.onBackPressed();
        assertTrue(page() instanceof FragmentEntry);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showDetailLogsSizesAndOneLinePerPhoto() throws Exception {
        File photo = Photos.sunset(folder.getRoot(), "detail.png");
        pick(photo);
        assertTrue(Waiting.until(() -> text(currentPage(), R.id.tv_status).startsWith("[M]")));

        // Clears earlier log lines so that only the detail output is checked.
        ShadowLog.clear();
        page().getView().findViewById(R.id.tv_show_detail).performClick();

        List<String> lines = new ArrayList<>();
        ShadowLog.getLogsForTag("ROM_DEBUG").forEach(l -> lines.add(l.msg));
        // Under the ROM_DEBUG tag, the detail output is a size line, then a header, then one line
        // per photo ending in its file size in bytes.
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("mMapDetectEnd.size: ")));
        int header = lines.indexOf("Compress LoadFile Detect Match FileSize");
        assertTrue(header >= 0);
        assertTrue(lines.subList(header + 1, lines.size()).stream().anyMatch(l -> l.endsWith(", " + photo.length())));
    }
}
