/*
 * Cycles through a private copy of a matched proverb list, wrapping back to the first item after
 * the last. Because the items are copied in, later changes to the caller's list do not affect the
 * loop.
 */
package com.renvetra.picsay.picsay.logic;

import com.renvetra.picsay.picsay.model.Proverb;

import java.util.ArrayList;
import java.util.List;

public class ProverbLooper4Matcher implements ProverbLooperBase{
    private List<Proverb> mListMP = new ArrayList<Proverb>();
    int mIndexCur = -1;
    public ProverbLooper4Matcher(List<Proverb> listProverb)
    {
        if (listProverb == null || listProverb.size() <= 0) {
            return;
        }
        mListMP.addAll(listProverb);
    }

    @Override
    public boolean isValid() {
        return (mListMP != null) && (mListMP.size() > 0);
    }

    @Override
    public boolean isEnd() {
        boolean bRet = false;
        do {
            // An empty list counts as already ended, and getNext returns null for it.
            if (mListMP == null || mListMP.size() == 0) {
                bRet = true;
                break;
            }
            if (mIndexCur == -1) {
                break;
            }
            int nCountMP = mListMP.size();
            // True once the cursor sits on the last item: with 3 proverbs, after getNext has
            // returned index 2.
            bRet = (((mIndexCur + 1) % nCountMP) == 0);
        }while (false);
        return bRet;
    }

    @Override
    public void doReset() {
        mIndexCur = -1;
    }

    @Override
    public Proverb getNext() {
        Proverb ret = null;
        do {
            if (mListMP == null || mListMP.size() == 0) {
                break;
            }
            int nCountMP = mListMP.size();
            mIndexCur = ((mIndexCur + 1) % nCountMP);
            if (mIndexCur >= nCountMP) {
                break;
            }
            ret = mListMP.get(mIndexCur);
        } while (false);
        return ret;
    }
}
