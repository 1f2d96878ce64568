/*
 * Decides whether an image needs a smaller copy, writes that copy through ImageInfo into the
 * public Pictures directory, and remembers raw-to-copy path pairs so a later lookup can reuse the
 * copy. The copy is named with Utils.stringToMD5 of the raw path plus the raw file's suffix. The
 * map is guarded by mLockObj, so lookups and inserts from different threads stay consistent.
 */
package com.renvetra.picsay.picsay.logic;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.renvetra.picsay.picsay.awsproxy.rekognition.RecognitionMonitor;
import com.renvetra.picsay.picsay.utils.ImageInfo;
import com.renvetra.picsay.picsay.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CutSizeRecorder {
    /**
     * Keyed by the raw path as passed in; a second doCutSize for the same path overwrites the
     * entry.
     */
    private Map<String, String> mMapPathRaw2CutSize = new HashMap<String, String>();
    private Object mLockObj = new Object();
    public CutSizeRecorder()
    {

    }

    public String getCutSizeFilePath(String strRawPath)
    {
        String ret = null;
        synchronized (mLockObj) {
            // An empty map gives null, the same result as a raw path that was never resized.
            if (mMapPathRaw2CutSize == null || mMapPathRaw2CutSize.size() == 0) {
                ret = null;
            } else {
                ret = mMapPathRaw2CutSize.get(strRawPath);
            }
            return ret;
        }
    }

    public static boolean isFileNeedCutSize (String strRawFile)
    {
        // A missing file gives false, and a file of exactly 1048576 bytes is not over the limit.
        File rawFile = new File(strRawFile);
        // files larger than 1 MB get resized before upload
        return rawFile.exists() && (rawFile.length() > 1048576L);
    }

    public String doCutSize (String strRawFile)
    {
        String strDestFile = getDestPath(strRawFile);
        // Compression timing is recorded against the destination path, not the raw one.
        RecognitionMonitor.getInstance().recordCompressStart(strDestFile);
        ImageInfo imgInfo = new ImageInfo(strRawFile);
        imgInfo.resize2Screen(strDestFile);
        RecognitionMonitor.getInstance().recordCompressEnd(strDestFile);
        synchronized (mLockObj) {
            // The pair is stored only after resize2Screen returns, so lookups never see a
            // destination that is still being written.
            mMapPathRaw2CutSize.put(strRawFile, strDestFile);
        }
        return strDestFile;
    }

    public static String getDestPath (String strRawFile)
    {
        String strDestDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        return getDestPath(strDestDir, strRawFile);
    }

    public static String getDestPath (String strDestDir, String strRawFile)
    {
        String strRet = null;
        // Either argument empty gives null; so does an empty name from Utils.stringToMD5.
        if (TextUtils.isEmpty(strDestDir) || TextUtils.isEmpty(strRawFile)) {
            return strRet;
        }
        String strFileName = Utils.stringToMD5(strRawFile);
        if (TextUtils.isEmpty(strFileName)) {
            return strRet;
        }
        Log.i("ROM_DEBUG", strFileName + ": " + strRawFile);
        String strSuffix = getSuffix(strRawFile);
        if (!TextUtils.isEmpty(strSuffix)) {
            strFileName += strSuffix;
        }
        // Example: dir /sdcard/Pictures and raw /x/y.jpg give /sdcard/Pictures/<name>.jpg; a
        // trailing slash on the dir is not doubled.
        if (strDestDir.endsWith("/")) {
            strRet = strDestDir + strFileName;
        } else {
            strRet = strDestDir + "/" + strFileName;
        }
        return strRet;
    }

    public static String getSuffix (String strRawFile)
    {
        String strRet = null;
        if (TextUtils.isEmpty(strRawFile)) {
            return strRet;
        }
        // Takes everything from the last dot, dot included: /x/y.jpg gives .jpg, and a path with
        // no dot gives null.
        int posLastDot = strRawFile.lastIndexOf(".");
        if (posLastDot < 0) {
            return strRet;
        }
        strRet = strRawFile.substring(posLastDot, strRawFile.length());
        return strRet;
    }

    public String getFileName (String strPath)
    {
        // Returns the part after the last slash: /a/b.jpg gives b.jpg, and a path with no slash
        // gives null.
        int pos = strPath.lastIndexOf("/");
        if (pos < 0) {
            return null;
        }
        return strPath.substring(pos + 1, strPath.length());
    }
}
