/*
 * Holds one gallery image path and hands out proverbs for it from two loopers. The general looper
 * is made up front, and the matched looper is made when setMatchedProverbs gets a non-empty list.
 * getProverbNext first asks isNeedSwitchLooper, which resets a looper that has reached its end,
 * and then doSwitchLooper moves to the other looper, so the two alternate once both exist. The
 * last proverb handed out is kept for getProverbCur.
 */
package com.renvetra.picsay.picsay.model;

import android.util.Log;

import com.renvetra.picsay.picsay.logic.ProverbLooper4General;
import com.renvetra.picsay.picsay.logic.ProverbLooper4Matcher;
import com.renvetra.picsay.picsay.misc.PicSayHelper;

import java.util.List;

public class GalleryBean {

    public static final int STATUS_MATCH_LOOPER = 1;
    public static final int STATUS_GENERAL_LOOPER = 2;

    private String mPath = null;
    private int mCurLooperType = STATUS_GENERAL_LOOPER;
    private ProverbLooper4General mLooper4GP = new ProverbLooper4General();
    private ProverbLooper4Matcher mLooper4MP = null;
    private Proverb mProverbCur = null;

    public GalleryBean(String strPath) {
        mPath = strPath;
        mCurLooperType = STATUS_GENERAL_LOOPER;
    }

    public int getCurLooperStatus() {
        return mCurLooperType;
    }

    /**
     * A null or empty list is ignored and the bean keeps its current looper. Otherwise the matched
     * looper is replaced and becomes the active one at once, even partway through a general cycle.
     */
    public void setMatchedProverbs(List<Proverb> proverbs) {
        if (proverbs != null && proverbs.size() != 0) {
            this.mLooper4MP = new ProverbLooper4Matcher(proverbs);
            mCurLooperType = STATUS_MATCH_LOOPER;
        }
    }

    /**
     * Logs "name: count" followed by each proverb's local text on its own line; a null path or
     * null list logs an empty name or a count of 0.
     */
    private void doPrintMatchInfo(List<Proverb> proverbs) {
        final String strFName = PicSayHelper.path2FileName(mPath);
        final int nCountP = (proverbs != null)? proverbs.size() : 0;
        final String strFileName = (strFName != null)? strFName : "";
        String strProverb = "";

        if (proverbs != null && proverbs.size() > 0) {
            for (Proverb item : proverbs) {
                String strItem = item.getmLocalItem();
                strProverb += strItem;
                strProverb += "\n";
            }
        }

        final String strLog = strFileName + ": " + String.valueOf(nCountP) + "\n" + strProverb;
        Log.i("ROM_DEBUG", strLog);
    }

    /**
     * Once the matched looper reports its end, the next call resets it and reads from the general
     * looper until that one ends, and then the matched looper is used again. When the active
     * looper is null, null is returned and the current proverb keeps its old value.
     */
    public Proverb getProverbNext() {
        Proverb proverb = null;

        if (isNeedSwitchLooper()) {
            doSwitchLooper();
        }

        switch (mCurLooperType) {
            case STATUS_MATCH_LOOPER:
               if (mLooper4MP == null) {
                   Log.i("ROM_DEBUG", "mLooper4MP == null, in getProverbNext");
                   break;
               }
               mProverbCur = mLooper4MP.getNext();
               proverb = mProverbCur;
               break;

            case STATUS_GENERAL_LOOPER:
                if (mLooper4GP == null) {
                    Log.i("ROM_DEBUG", "mLooper4GP == null, in getProverbNext");
                } else {
                    mProverbCur = mLooper4GP.getNext();
                    proverb = mProverbCur;
                }
                break;

            default:
                break;
        }

        return proverb;
    }

    public Proverb getProverbCur() {
        return mProverbCur;
    }

    /**
     * Has a side effect: a looper that reports its end is reset here before the switch, so it
     * starts over the next time it is active. A null or invalid looper forces a switch without a
     * reset.
     */
    private boolean isNeedSwitchLooper() {
        boolean result = false;

        switch (mCurLooperType) {
            case STATUS_MATCH_LOOPER:
                if (mLooper4MP == null || mLooper4MP.isValid() == false) {
                   result = true;
                   break;
                }

                if (mLooper4MP.isEnd() == true) {
                    result = true;
                    mLooper4MP.doReset();
                }
                break;

            case STATUS_GENERAL_LOOPER:
                if (mLooper4GP == null || mLooper4GP.isValid() == false) {
                    result = true;
                    break;
                }

                if (mLooper4GP.isEnd() == true) {
                    result = true;
                    mLooper4GP.doReset();
                }
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Flips between the two looper types; with no matched proverbs the general looper stays. Any
     * other value is left unchanged.
     */
    private void doSwitchLooper() {
        if (mCurLooperType == STATUS_GENERAL_LOOPER && mLooper4MP != null) {
            mCurLooperType = STATUS_MATCH_LOOPER;
        } else if (mCurLooperType == STATUS_MATCH_LOOPER) {
            mCurLooperType = STATUS_GENERAL_LOOPER;
        } else {
            Log.i("ROM_DEBUG", "nothing todo in doSwitchLooper.");
        }
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }
}
