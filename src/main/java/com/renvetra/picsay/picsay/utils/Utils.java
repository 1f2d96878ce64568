/*
 * Static helpers for the app: a square crop of a bitmap, a snapshot of a view through its drawing
 * cache, the screen width and height looked up once through the app's WindowManager and then
 * cached in static fields, and an MD5 hex string.
 */
package com.renvetra.picsay.picsay.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;

import com.renvetra.picsay.picsay.framework.PicSayRoot;
import com.renvetra.picsay.picsay.model.GalleryBean;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
    /**
     * 0 means not yet looked up; the first non-zero value is then kept for as long as the class
     * stays loaded.
     */
    public static int mScreenWidth = 0; // cache
    public static int mScreenHeight = 0;

    public static void setupItem(View view, GalleryBean bean) {


    }

    /**
     * Crops a square of the shorter side's length, offset along the longer side
     * by the side difference divided by mul.
     */
    public static Bitmap ImageCrop(Bitmap bitmap, int mul) {
        // mul must not be 0, since both offsets divide by it. Example: 400x300 with mul 2 crops a
        // 300x300 square at x=50, which centres it, while mul 1 puts it at x=100 against the right
        // edge.
        if (null == bitmap){
            return bitmap;
        }
        Bitmap result = bitmap;
        int w = result.getWidth();
        int h = result.getHeight();

        int retX = 0;
        int retY = 0;
        int wh = w > h ? h : w;// 裁切后所取的正方形区域边长

        if (w > h) {
            retX = Math.abs(w - h) / mul;
            retY = 0;
        }
        else {
            retX = 0;
            retY = Math.abs(h - w) / mul;
        }
        result = Bitmap.createBitmap(bitmap, retX, retY, wh, wh, null, false);
        return result;
    }

    public static Bitmap getViewBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        // Drawing caching is enabled for the snapshot so that buildDrawingCache produces a bitmap.
        // The flag and background color are put back on both return paths.
        v.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation

        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        // A cache built with a non-zero background color is discarded so the rebuild uses the
        // transparent one.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            v.setWillNotCacheDrawing(willNotCache);
            v.setDrawingCacheBackgroundColor(color);
            return null;
        }

        // The cache is copied because the cache itself is destroyed just below.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);


        // Restore the view
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    public static int getScreenWidth(){
        int nWidth = 0;

        // 缓存
        if(Utils.mScreenWidth != 0){
            return Utils.mScreenWidth;
        }

        WindowManager wm = (WindowManager) PicSayRoot.getInstance().getAppContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // A null WindowManager returns 0 without caching, so the next call tries again.
        if(wm == null) {
            return nWidth;
        }

        Utils.mScreenWidth = wm.getDefaultDisplay().getWidth();
        nWidth = Utils.mScreenWidth;

        return  nWidth;
    }

    public static int getScreenHeight(){
        int nHeight = 0;

        if(Utils.mScreenHeight != 0){
            return Utils.mScreenHeight;
        }

        WindowManager wm = (WindowManager) PicSayRoot.getInstance().getAppContext()
                .getSystemService(Context.WINDOW_SERVICE);
        if(wm == null) {
            return nHeight;
        }

        Utils.mScreenHeight = wm.getDefaultDisplay().getHeight();

        nHeight = Utils.mScreenHeight;

        return  nHeight;
    }

    /**
     * Returns 32 lowercase hex characters, or null if MD5 or UTF-8 is unavailable; a null input
     * throws NullPointerException.
     */
    public static String stringToMD5(String string){
        byte[] hash = null;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Bytes below 0x10 get a leading zero, so 0x0a becomes "0a" and every byte yields two
            // characters.
            if ((b & 0xFF) < 0x10) hex.append("0");
                hex.append(Integer.toHexString(b & 0xFF));
        }
        return  hex.toString();
    }
}
