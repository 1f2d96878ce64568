/*
 * Keeps image labels from Amazon Rekognition label detection in memory, keyed by file path, for
 * the whole process through a lazily created singleton. Paths are put in buckets by a 16-bit
 * character sum of the path, and each bucket is a list of (path, labels) pairs searched by exact
 * string match. Every read and write of the map happens while holding mLock4Map, and save2Excel
 * writes all records as comma-separated lines to a file in external storage.
 */
package com.renvetra.picsay.picsay.model;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.amazonaws.services.rekognition.model.DetectLabelsResult;
import com.amazonaws.services.rekognition.model.Label;
import com.renvetra.picsay.picsay.framework.PicSayRoot;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LabelRecorder {

    /**
     * The bucket key is calcHashCode(path); distinct paths with the same sum share one list, which
     * is why lookups compare the full path.
     */
    private Map<Character, List<Pair<String, List<Label>>>> mMapFPath2Labels = new HashMap<>();
    private Object mLock4Map = new Object();
    private static volatile LabelRecorder mInst = null;

    private static String EXCELFILENAME = "aws_label_record.xls";

    private LabelRecorder() {}

    /**
     * Double-checked creation: the volatile field makes an instance published inside the class
     * lock visible to callers that skip the lock.
     */
    public static LabelRecorder getInstance() {
        if (mInst != null) {
            return mInst;
        }

        synchronized (LabelRecorder.class) {
            if (mInst != null) {
                return mInst;
            } else {
                mInst = new LabelRecorder();
                return mInst;
            }
        }
    }

    /**
     * Only the first result for a path is kept; later saves for the same path are dropped.
     */
    public void saveLabels(String strFilePath, DetectLabelsResult result) {
        if (TextUtils.isEmpty(strFilePath) || result == null) {
            Log.e("ROM_DEBUG", "strFilePath == null || result == null");
            return;
        }

        // One lock section for the check and the insert, so two savers of a path store it once.
        synchronized (mLock4Map) {
            boolean hasImageLabels = hasImageLabels(strFilePath);
            if (!hasImageLabels) {
                doSaveLabels(strFilePath, result);
            }
        }
    }

    /**
     * Deletes any existing file and creates it anew, so each call rewrites the whole record set;
     * if the file cannot be created, the method returns without writing. The map lock is held
     * through the file I/O, so saves and lookups wait until the export finishes. Records come out
     * in HashMap iteration order, not in the order they were saved.
     */
    public void save2Excel() {
        final Context appContext = PicSayRoot.getInstance().getAppContext();
        if (appContext == null) {
            return;
        }

        synchronized (mLock4Map) {
            final String strExcelPath = Environment.getExternalStorageDirectory() +
                    "/" + EXCELFILENAME;

            File newFile = new File(strExcelPath);
            boolean createNewFile = false;
            try {
                if (newFile.exists()) {
                    newFile.delete();
                }

                createNewFile = newFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            if (createNewFile) {
                FileOutputStream fOutStream = null;
                try {
                    fOutStream = new FileOutputStream(strExcelPath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                if (fOutStream != null) {
                    for (Map.Entry<Character, List<Pair<String, List<Label>>>> entry : mMapFPath2Labels.entrySet()) {
                        List<Pair<String, List<Label>>> listImageItem = entry.getValue();
                        if (listImageItem == null) {
                            continue;
                        }

                        for (Pair<String, List<Label>> imageItem : listImageItem) {
                            String strRecord = imageRecord2String(imageItem.first, imageItem.second);
                            try {
                                // getBytes encodes with the platform default charset.
                                fOutStream.write(strRecord.getBytes());
                            } catch (IOException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }

                    try {
                        fOutStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns null for an empty path or a path with no saved labels, also when other paths that
     * share the same sum are in its bucket.
     */
    public List<Label> fetchImageLabels(String strImagePath) {
        List<Label> labels;
        if (TextUtils.isEmpty(strImagePath)) {
            labels = null;
        } else {
            labels = null;
            synchronized (this.mLock4Map) {
                final Character code = calcHashCode(strImagePath);
                List<Pair<String, List<Label>>> listImageItem = mMapFPath2Labels.get(code);
                if (listImageItem == null) {
                    labels = null;
                } else {
                    for (Pair<String, List<Label>> imageItem : listImageItem) {
                        if (!TextUtils.isEmpty(imageItem.first) && strImagePath.compareTo(imageItem.first) == 0) {
                            // Returns a new list, so changes made by the caller do not alter the
                            // stored labels; the Label objects themselves are shared.
                            labels = new ArrayList<>(imageItem.second);
                            break;
                        }
                    }
                }
            }
        }
        return labels;
    }

    /**
     * Walks every bucket under the lock and returns a fresh list. With bOnlyFileName set, a stored
     * path ending in '/' yields a null entry.
     */
    public List<String> getFilePathList(boolean bOnlyFileName) {
        List<String>  listFilePath = new LinkedList<String>();
        synchronized (mLock4Map) {
            for (Map.Entry<Character, List<Pair<String, List<Label>>>> entry : mMapFPath2Labels.entrySet()) {
                List<Pair<String, List<Label>>> listImageItem = entry.getValue();
                if (listImageItem == null) {
                    continue;
                }

                for (Pair<String, List<Label>> imageItem : listImageItem) {
                    if (bOnlyFileName) {
                        String strFileName = path2FileName(imageItem.first);
                        listFilePath.add(strFileName);
                    } else {
                        listFilePath.add(imageItem.first);
                    }
                }
            }
        }

        return listFilePath;
    }

    /**
     * Builds one line per image: the path, then the name and confidence of each label, each
     * followed by a comma. For example, one label gives "/s/a.jpg,Dog,98.5,\n".
     */
    private String imageRecord2String(String imgFilePath, List<Label> listLabels) {
        String strRecord = "";
        strRecord += imgFilePath + ",";
        for (Label item : listLabels) {
            strRecord += (item.getName() + ",");
            strRecord += (item.getConfidence() + ",");
        }
        strRecord += "\n";

        return strRecord;
    }

    /**
     * Callers already hold mLock4Map, and the nested synchronized on the same object simply
     * re-enters it. A null label list is stored as an empty list, so export and fetch can iterate
     * it.
     */
    private void doSaveLabels(String strFilePath, DetectLabelsResult result) {
        List<Label> labels = result.getLabels();
        final Character code = calcHashCode(strFilePath);

        synchronized (mLock4Map) {
            List<Pair<String, List<Label>>> listRecords = code2RecordList(code);
            if (listRecords == null) {
                listRecords = new ArrayList<>();
                mMapFPath2Labels.put(code, listRecords);
            }

            if (labels == null) {
                labels = new ArrayList<>();
            }
            listRecords.add(new Pair<>(strFilePath, labels));
        }
    }

    /**
     * Adds every char into a char, so the sum wraps modulo 65536: "ab" gives 97 + 98 = 195. Paths
     * made of the same characters in any order always share a bucket, and empty input maps to
     * '\0'.
     */
    private static Character calcHashCode(String strFilePath) {
        final Character code;
        if (TextUtils.isEmpty(strFilePath)) {
            code = '\0';
        } else {
            Character ch = '\0';
            for (int i = 0; i< strFilePath.length(); i++) {
                ch = (char) (ch + strFilePath.charAt(i));
            }
            code = ch;
        }
        return code;
    }

    /**
     * Uses the same bucket lookup as fetchImageLabels but returns only whether the exact path is
     * present; null pairs and empty stored paths are skipped.
     */
    private boolean hasImageLabels(String strFilePath) {
        boolean result = false;
        if (TextUtils.isEmpty(strFilePath)) {
            return result;
        }

        final Character code = calcHashCode(strFilePath);

        synchronized (mLock4Map) {
            List<Pair<String, List<Label>>> listRecords = code2RecordList(code);
            if (listRecords == null) {
                return result;
            }

            for (Pair<String, List<Label>> item : listRecords) {
                if (item == null) {
                    continue;
                }

                final String strItemPath = item.first;
                if (TextUtils.isEmpty(strItemPath)) {
                    continue;
                }

                if (strFilePath.compareTo(strItemPath) == 0) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    private List<Pair<String, List<Label>>> code2RecordList(Character code) {
        return mMapFPath2Labels.get(code);
    }

    private boolean hasDetected(String strFilePath) {
        return false;
    }

    /**
     * Follows the same rules as PicSayHelper.path2FileName: it returns the text after the last
     * '/', or null for null input or a trailing slash.
     */
    public static String path2FileName(String strFilePath) {
        String s = null;
        if (strFilePath != null) {
            int posSlash = strFilePath.lastIndexOf('/');
            if (posSlash + 1 < strFilePath.length()) {
                s = strFilePath.substring(posSlash + 1);
            }
        }
        return s;
    }

}
