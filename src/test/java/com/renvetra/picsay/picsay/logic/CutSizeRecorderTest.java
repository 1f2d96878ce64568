/*
 * Checks two CutSizeRecorder helpers. One decides from a file's length whether a photo must be
 * shrunk. The other builds the path for the shrunk copy, named by the MD5 of the source path and
 * keeping its suffix.
 */
package com.renvetra.picsay.picsay.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.renvetra.picsay.picsay.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class CutSizeRecorderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File sized(String name, long length) throws Exception {
        File file = folder.newFile(name);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // setLength gives the file an exact byte length without writing any content, which is
            // all the size check reads.
            raf.setLength(length);
        }
        return file;
    }

    @Test
    public void onlyFilesOverOneMegabyteNeedResizing() throws Exception {
        // 1048576 bytes, exactly 1 MB, does not need resizing, while one byte more does. A missing
        // file also counts as not needing it.
        assertFalse(CutSizeRecorder.isFileNeedCutSize(sized("exact.jpg", 1048576L).getPath()));
        assertTrue(CutSizeRecorder.isFileNeedCutSize(sized("over.jpg", 1048577L).getPath()));
        assertFalse(CutSizeRecorder.isFileNeedCutSize(new File(folder.getRoot(), "missing.jpg").getPath()));
    }

    @Test
    public void destinationIsMd5OfRawPathWithItsSuffixInPictures() {
        String md5 = Utils.stringToMD5("/x/a.jpg");
        assertEquals("/sdcard/Pictures/" + md5 + ".jpg", CutSizeRecorder.getDestPath("/sdcard/Pictures", "/x/a.jpg"));
        // A trailing slash on the directory does not double the separator.
        assertEquals("/sdcard/Pictures/" + md5 + ".jpg", CutSizeRecorder.getDestPath("/sdcard/Pictures/", "/x/a.jpg"));
        // A source with no extension gets the bare MD5 as its name. An empty directory gives null,
        // and the one-argument form writes into the public Pictures directory.
        assertEquals("/d/" + Utils.stringToMD5("/x/noext"), CutSizeRecorder.getDestPath("/d", "/x/noext"));
        assertNull(CutSizeRecorder.getDestPath("", "/x/a.jpg"));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + "/" + md5 + ".jpg", CutSizeRecorder.getDestPath("/x/a.jpg"));
    }
}
