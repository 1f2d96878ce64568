/*
 * Reads an image file's pixel size without decoding its pixels, and can write a copy decoded at a
 * power-of-two reduced size that fits the screen. The constructor records the path and fills the
 * raw width and height. resize2Screen(String) turns those stored sizes into a sample size through
 * calcSampleSize4Screen and calculateInSampleSize, then decodes with it. It picks JPEG or PNG from
 * the path's ending and hands the bitmap to saveBitmap. The sizes stay 0 when the path is empty or
 * the bounds decode throws.
 */
package com.renvetra.picsay.picsay.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.renvetra.picsay.picsay.misc.PicSayHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ImageInfo {
    /**
     * Source path used by both resize methods; the constructor stores it even when it is empty.
     */
    private String mstrImagePath = "";
    /**
     * Raw pixel sizes from the bounds-only decode; they stay 0 until that decode succeeds.
     */
    private int mWidthRaw = 0;
    private int mHeightRaw = 0;

    public ImageInfo(String strImagePath) {
        mstrImagePath = strImagePath;
        fetchWHOnly(strImagePath);
    }

    /**
     * With inJustDecodeBounds set, decodeFile reads only the header, so no pixel memory is
     * allocated. Returns true once the sizes are copied, and false for an empty path or an
     * exception.
     */
    private boolean fetchWHOnly(String strImagePath){
        boolean bRet = false;

        if(!TextUtils.isEmpty(strImagePath)){
            mstrImagePath = strImagePath;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try{
                BitmapFactory.decodeFile(strImagePath, options);
            } catch (Exception e){
                if(e != null){
                    Log.i("ROM_DEBUG", "exception: " + e.toString());
                } else {
                    Log.i("ROM_DEBUG", "exception: null. path:" + strImagePath);
                }
                return bRet;
            }

            mWidthRaw = options.outWidth;
            mHeightRaw = options.outHeight;

            // The log shows just the file name when one can be extracted, otherwise the whole
            // path.
            String strFileName = PicSayHelper.path2FileName(strImagePath);
            if(null == strFileName){
                strFileName = strImagePath;
            }
            Log.i("ROM_DEBUG", "mWidthRaw:" + String.valueOf(mWidthRaw) + ", mHeightRaw:" + String.valueOf(mHeightRaw) + " [File]" + strFileName);

            bRet = true;
        }
        return  bRet;
    }

    /**
     * Returns false for an empty destination or source, a null or throwing decode, or a failed
     * save, and true only when the compressed file was written.
     */
    public boolean resize2Screen(String strDestPath){
        boolean bRet = false;

        if(TextUtils.isEmpty(strDestPath)){
            return bRet;
        }

        if(TextUtils.isEmpty(mstrImagePath)){
            return bRet;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // If the stored sizes are still 0, calculateInSampleSize returns 1, so the image is
        // decoded at full size.
        options.inSampleSize = calcSampleSize4Screen();

        Bitmap raw = null;
        try{
            raw = BitmapFactory.decodeFile(mstrImagePath, options);
            if(null == raw) {
                return bRet;
            }
        } catch (Exception e){
            Log.i("ROM_DEBUG", "exception: " + e.toString());
            return bRet;
        }

        Bitmap.CompressFormat cfmt = getCompressFormat(mstrImagePath);
        bRet = saveBitmap(raw, strDestPath, cfmt);

        return bRet;
    }

    /**
     * The match is case-sensitive and needs no dot, so "a.PNG" or "a.webp" gives JPEG while
     * "x.jpeg" and "x.png" map as expected.
     */
    private Bitmap.CompressFormat getCompressFormat(String strImageSrc){
        if(TextUtils.isEmpty(strImageSrc)){
            return  Bitmap.CompressFormat.JPEG;
        }
        if(strImageSrc.endsWith("jpg")){
            return  Bitmap.CompressFormat.JPEG;
        } else if(strImageSrc.endsWith("jpeg")){
            return  Bitmap.CompressFormat.JPEG;
        } else if(strImageSrc.endsWith("png")){
            return  Bitmap.CompressFormat.PNG;
        }
        return Bitmap.CompressFormat.JPEG;
    }
    public ByteBuffer resize2Screen() {

        Bitmap raw = null;
        if(TextUtils.isEmpty(mstrImagePath)){
            return null;
        }

        // resize & copy
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calcSampleSize4Screen();
        try{
            raw = BitmapFactory.decodeFile(mstrImagePath, options);
        } catch (Exception e){
            Log.i("ROM_DEBUG", "exception: " + e.toString());
        }

        return null;
    }


    private int calcSampleSize4Screen(){
        int nWidthScreen = Utils.getScreenWidth();
        int nHeightScreen = Utils.getScreenHeight();

        return calculateInSampleSize(mWidthRaw, mHeightRaw, nWidthScreen, nHeightScreen);
    }

    /**
     * Example: raw 4000x3000 with a 1080x1920 request. The orientations differ, so the raw sides
     * swap to 3000 wide by 4000 high. Halves are 2000 and 1500, both at least the request at size
     * 1, so the size doubles to 2. Then 2000/2 is below 1920, so the result is 2.
     */
    public static int calculateInSampleSize(int rawWidth, int rawHeight,
                                            int reqWidth, int reqHeight) {

        int nTmp = 0;
        int inSampleSize = 1;
        boolean isPortrait = (rawHeight > rawWidth);
        boolean isPortraitReq = (reqHeight > reqWidth);

        // Swapping lets a landscape photo be compared against a portrait screen side for side, so
        // the longer side meets the longer request.
        if(isPortrait != isPortraitReq){
            nTmp =rawHeight;
            rawHeight = rawWidth;
            rawWidth = nTmp;
        }

        if (rawHeight > reqHeight || rawWidth > reqWidth) {
            final int halfHeight = rawHeight / 2;
            final int halfWidth = rawWidth / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Returns false for a null bitmap, an empty path, a rejected compress, or an open or write
     * failure. The stream is closed in every case once it is opened.
     */
    private boolean saveBitmap(Bitmap bitmapSrc, String strDestPath, Bitmap.CompressFormat cfmt){
        boolean bRet = false;
        FileOutputStream out;

        if(bitmapSrc == null || TextUtils.isEmpty(strDestPath)) {
            return bRet;
        }

        // 若文件已经存在, 先删除之
        File fileDest = new File(strDestPath);
        // Any existing file at the destination is deleted before writing.
        if(fileDest.exists()){
            fileDest.delete();
        }

        try {
            out = new FileOutputStream(fileDest);
            try {
                // Quality 80 applies to JPEG; PNG is lossless and ignores the value.
                if (bitmapSrc.compress(cfmt, 80, out)) {
                    out.flush();
                    bRet = true;
                }
            } finally {
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bRet;
    }
}
