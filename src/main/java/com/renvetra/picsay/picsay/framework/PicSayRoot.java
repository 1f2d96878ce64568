/*
 * Keeps one lazily created shared instance holding the application context, a mask drawable and a
 * screen bitmap. None of these is set by the constructor, so getAppContext returns null until
 * setAppContext runs, and the proverb database helper skips its copy in that case.
 */
package com.renvetra.picsay.picsay.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * 整个程序的单实例入口类,提供一些资源入口插入点
 *
 */
public class PicSayRoot {

    /**
     * mask图片在这里
     */
    private Drawable mMaskDrawable;
    /**
     * 截屏图片存放在这里
     */
    private Bitmap mScreenBitmap;
    /**
     * 保存全局的上下文，慎用，确保访问时不会出现异常
     */
    private Context mAppContext = null;

    /**
     * 单实例对象
     */
    private static volatile PicSayRoot mInst = null;

    /**
     * 单实例构造
     */
    private PicSayRoot() {

    }

    public Drawable getMaskDrawable() {
        return mMaskDrawable;
    }

    public void setMaskDrawable(Drawable maskDrawable) {
        this.mMaskDrawable = maskDrawable;
    }

    public Bitmap getScreenBitmap() {
        return mScreenBitmap;
    }

    public void setScreenBitmap(Bitmap screenBitmap) {
        this.mScreenBitmap = screenBitmap;
    }

    /**
     * 释放bitmap之类的资源
     */
    public void releaseBitmap()
    {
        if(mMaskDrawable!=null){
            mMaskDrawable = null;
        }

        if(mScreenBitmap!=null){
            // After recycle the old bitmap can no longer be drawn by anyone still holding it;
            // clearing the field makes getScreenBitmap return null.
            mScreenBitmap.recycle();
            mScreenBitmap = null;
        }
    }

    /**
     * 获取单实例对象
     */
    public static PicSayRoot getInstance() {

        if (mInst != null)
        {
            return mInst;
        }

        synchronized (PicSayRoot.class)
        {
            // This second check inside the lock keeps two threads that both saw null from each
            // creating an instance, and volatile lets the unlocked check see a fully built object.
            if (mInst != null)
            {
                return mInst;
            }
            mInst = new PicSayRoot();
        }

        return mInst;
    }

    /**
     * 保存全局使用的Context
     */
    public void setAppContext(Context appContext) {
        this.mAppContext = appContext;
    }

    public Context getAppContext() {
        return mAppContext;
    }
}
