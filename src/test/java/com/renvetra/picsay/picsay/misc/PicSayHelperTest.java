/*
 * Tests PicSayHelper's path helpers: listing the other images in the picked photo's folder, and
 * splitting a path into its file name and folder. The files live in a temporary folder, so the
 * listing sees exactly the files created here.
 */
package com.renvetra.picsay.picsay.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PicSayHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void otherImagesOfTheFolderLeaveOutThePhotoAndOtherFiles() throws Exception {
        // The extension check is case sensitive. d.JPG and e.txt are left out, and so is the
        // picked a.jpg itself, leaving only b.png and c.jpeg.
        File picked = folder.newFile("a.jpg");
        for (String name : new String[]{"b.png", "c.jpeg", "d.JPG", "e.txt"}) {
            folder.newFile(name);
        }

        assertEquals(new HashSet<>(Arrays.asList(folder.getRoot() + "/b.png", folder.getRoot() + "/c.jpeg")),
                new HashSet<>(PicSayHelper.getOtherImageFileInSameDir(picked.getPath())));
        // A folder that does not exist gives null, while an empty path gives an empty list.
        assertNull(PicSayHelper.getOtherImageFileInSameDir(folder.getRoot() + "/missing/a.jpg"));
        assertEquals(Collections.emptyList(), PicSayHelper.getOtherImageFileInSameDir(""));
        assertTrue(PicSayHelper.isImageFile("x.jpeg"));
        assertFalse(PicSayHelper.isImageFile("x.JPG"));
    }

    @Test
    public void fileAndFolderNamesOfAPath() {
        assertEquals("a.jpg", PicSayHelper.path2FileName("/sdcard/a.jpg"));
        assertEquals("a.jpg", PicSayHelper.path2FileName("a.jpg"));
        // A path ending in a slash has no file name and gives null. A bare name without a slash
        // comes back whole.
        assertNull(PicSayHelper.path2FileName("/sdcard/"));
        assertNull(PicSayHelper.path2FileName(null));
        // The folder keeps its trailing slash. Input with no slash comes back unchanged, and an
        // empty string gives null.
        assertEquals("/sdcard/", PicSayHelper.filePath2DirPath("/sdcard/a.jpg"));
        assertEquals("a.jpg", PicSayHelper.filePath2DirPath("a.jpg"));
        assertNull(PicSayHelper.filePath2DirPath(""));
    }
}
