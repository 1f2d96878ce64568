/*
 * Walks every general proverb once, starting from the index the engine hands out next, so
 * successive loopers start at different proverbs. It reads the count and proverbs from the engine
 * on each call rather than keeping its own copy.
 */
package com.renvetra.picsay.picsay.logic;

import android.util.Log;

import com.renvetra.picsay.picsay.model.Proverb;

public class ProverbLooper4General implements ProverbLooperBase{
    private int mIndexStart = -1;
    private int mIndexCur = -1;
    public ProverbLooper4General()
    {
        mIndexStart = PicSayMatcherEngine.getInstance().getNextGProverbIndex();
        mIndexCur = -1;
    }

    @Override
    public boolean isValid() {
        return PicSayMatcherEngine.getInstance().getGeneralProverbCount() > 0;
    }

    @Override
    public boolean isEnd() {
        boolean bRet = false;
        do {
            if (mIndexCur == -1) {
                break;
            }
            int nCountGP = PicSayMatcherEngine.getInstance().getGeneralProverbCount();
            if (nCountGP == 0) {
                bRet = true;
                break;
            }
            // Example: start 2, count 5; getNext yields 2, 3, 4, 0, 1, and after 1 the next index
            // is 2, so isEnd turns true.
            int nIndexNext = ((mIndexCur + 1) % nCountGP);
            if (nIndexNext == mIndexStart) {
                bRet = true;
            }
            if (bRet) {
                Log.i("ROM_DEBUG", "bRet: true, mIndexCur:" + String.valueOf(mIndexCur) + " nCountGP:" + String.valueOf(nCountGP));
            }
        }while (false);
        return bRet;
    }

    @Override
    public void doReset() {
        mIndexCur = -1;
    }

    @Override
    public Proverb getNext() {
        if(mIndexCur == -1) {
            // Before the first call the cursor is set one before the start so the increment lands
            // on mIndexStart.
            mIndexCur = mIndexStart - 1;
        }
        int nCountGP = PicSayMatcherEngine.getInstance().getGeneralProverbCount();
        mIndexCur = ((++mIndexCur) % nCountGP);
        return (mIndexCur >= nCountGP) ? null : PicSayMatcherEngine.getInstance().getGeneralProverb(mIndexCur);
    }
}
