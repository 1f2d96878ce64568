/*
 * Process-wide singleton that turns an image path into matched proverbs and delivers them to a
 * caller's callback through a Handler message. A request stores its callback keyed by image path,
 * then either matches at once from labels LabelRecorder already holds or sends the image (resized
 * first when over the size limit) to Rekognition through AWSProxy4Rekognition. The answer saves
 * the labels for reuse, runs the PSMatcher4HitTagCount strategy over the ProverbDepot and posts a
 * success or failure message. The same depot also serves a round-robin sequence of general
 * proverbs used by ProverbLooper4General.
 */
package com.renvetra.picsay.picsay.logic;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.services.rekognition.model.DetectLabelsResult;
import com.amazonaws.services.rekognition.model.Label;
import com.renvetra.picsay.picsay.awsproxy.rekognition.AWSProxy4Rekognition;
import com.renvetra.picsay.picsay.awsproxy.rekognition.RecognitionMonitor;
import com.renvetra.picsay.picsay.env.PicSayEnvCfg;
import com.renvetra.picsay.picsay.framework.async.IPSAsyncRspCallBack;
import com.renvetra.picsay.picsay.misc.PicSayHelper;
import com.renvetra.picsay.picsay.model.LabelRecorder;
import com.renvetra.picsay.picsay.model.Proverb;
import com.renvetra.picsay.picsay.model.ProverbDepot;
import com.renvetra.picsay.picsay.utils.SpeakUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages the whole proverb matcher process
 */
public class PicSayMatcherEngine {
    /**
     * volatile so the double-checked getInstance sees a fully built engine.
     */
    private static volatile PicSayMatcherEngine mInst = null;
    private ProverbDepot mProverbDepot = null;
    /**
     * One pending callback per image path; a second request for the same path before the first
     * answers replaces the earlier callback, which is then never called.
     */
    private Map<String, IMatcherResultCallback> mMapReq2Callback = new HashMap<String, IMatcherResultCallback>();
    private PSMatcherBase mMatcher = null;
    /**
     * Starts at -1 so the first getNextGProverbIndex call returns 0.
     */
    private int mIndex4NextGP = -1;
    private CutSizeRecorder mCutSizeRecorder = null;

    private PicSayMatcherEngine()
    {
        mProverbDepot = new ProverbDepot();
        mCutSizeRecorder = new CutSizeRecorder();
        mMatcher = new PSMatcher4HitTagCount();
        if (mProverbDepot != null) {
            // The depot is loaded from its database once, when the singleton is first built.
            mProverbDepot.loadFromDB();
        }
    }
    public static PicSayMatcherEngine getInstance()
    {
        if (mInst != null) {
            return mInst;
        }
        synchronized(PicSayMatcherEngine.class)
        {
            if (mInst != null) {
                return mInst;
            }
            mInst = new PicSayMatcherEngine();
            return mInst;
        }
    }

    public interface IMatcherResultCallback {
        void onResult (String strImagePath, List<Proverb> listProverb);
        void onError (String strImagePath, int nErrCode);
    }

    /**
     * Returns two fixed sample proverbs, one English and one Japanese, without using the image
     * path.
     */
    public List<Proverb>  getMatchProverbDummy(String strImagePath)
    {
        List<Proverb> list = new ArrayList<Proverb>();
        Proverb itemEng = new Proverb();
        itemEng.mLanguageCode = SpeakUtils.ENGLISH;
        itemEng.setmRawItem("When the going get tough, the tough get going.");
        itemEng.setmLocalItem("艰难之路,唯勇者行");
        list.add(itemEng);

        Proverb itemJapanese = new Proverb();
        itemJapanese.mLanguageCode = SpeakUtils.JAPANESE;
        itemJapanese.setmRawItem("下手糞の上級者への道のりは己が下手さを知りて一歩目.");
        itemJapanese.setmLocalItem("菜鸟通往高手的第一步就是认清自己到底有多菜");
        list.add(itemJapanese);
        return list;
    }

    public void getMatchProverb(String strImagePath, IMatcherResultCallback callback, Handler handlerMainlooper)
    {
        // Any missing argument drops the request silently; no callback is invoked.
        if (TextUtils.isEmpty(strImagePath) || callback == null || handlerMainlooper == null) {
            return;
        }
        // Stored before either branch so doOnResultSuccess and doOnResultFailed can find it by
        // path.
        mMapReq2Callback.put(strImagePath, callback);
        List<Label> listLabels = LabelRecorder.getInstance().fetchImageLabels(strImagePath);
        // Cached labels give a synchronous match on the calling thread, but the result is still
        // delivered through the handler's message queue.
        if (listLabels != null) {
            List<Proverb> listProverb = doMatchProverb(listLabels);
            doOnResultSuccess(strImagePath, listProverb, handlerMainlooper);
        } else {
            doDetectLabelsFromAWS(strImagePath, handlerMainlooper);
        }
    }

    /**
     * The callback is removed before posting, so each request is answered at most once. The
     * message uses MSGID_DOMATCHPROVERB_SUCCESS with a DoMatcherProverbSuccess, and listProverb
     * may be null when nothing matched.
     */
    private void doOnResultSuccess (String strImagePath, List<Proverb> listProverb, Handler handler)
    {
        IMatcherResultCallback callBack = mMapReq2Callback.get(strImagePath);
        mMapReq2Callback.remove(strImagePath);
        if (callBack == null || handler == null) {
            return;
        }
        PicSayEnvCfg.DoMatcherProverbSuccess obj = new PicSayEnvCfg.DoMatcherProverbSuccess();
        obj.mCallBack = callBack;
        obj.mstrImagePath = strImagePath;
        obj.mListProverb = listProverb;
        Message msg = new Message();
        msg.what = PicSayEnvCfg.MSGID_DOMATCHPROVERB_SUCCESS;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Same delivery as success, but with MSGID_DOMATCHPROVERB_FAILED and a DoMatcherProverbFailed
     * that carries the error code.
     */
    private void doOnResultFailed (String strImagePath, int nErrCode, Handler handler)
    {
        IMatcherResultCallback callBack = mMapReq2Callback.get(strImagePath);
        mMapReq2Callback.remove(strImagePath);
        if (callBack == null || handler == null) {
            return;
        }
        PicSayEnvCfg.DoMatcherProverbFailed obj = new PicSayEnvCfg.DoMatcherProverbFailed();
        obj.mCallBack = callBack;
        obj.mstrImagePath = strImagePath;
        obj.mnErrCode = nErrCode;
        Message msg = new Message();
        msg.what = PicSayEnvCfg.MSGID_DOMATCHPROVERB_FAILED;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Null when labels are null or empty; otherwise whatever the matcher returns, which may also
     * be null.
     */
    private List<Proverb> doMatchProverb (List<Label> listLabel)
    {
        if (mProverbDepot == null || listLabel == null || listLabel.size() == 0 || mMatcher == null) {
            return null;
        }
        return mMatcher.doMatchProverb(mProverbDepot, listLabel);
    }

    private void doDetectLabelsFromAWS(final String strImagePath, final Handler handler)
    {
        String strImageNeedUpdate = null;
        // Upload path choice: reuse a copy resized earlier for this path, else resize now if the
        // file is over 1 MB, else upload the raw file; a null from doCutSize falls back to the raw
        // file.
        strImageNeedUpdate = mCutSizeRecorder.getCutSizeFilePath(strImagePath);
        if (strImageNeedUpdate == null) {
            if (CutSizeRecorder.isFileNeedCutSize(strImagePath)) {
                strImageNeedUpdate = mCutSizeRecorder.doCutSize(strImagePath);
                if (strImageNeedUpdate == null) {
                    strImageNeedUpdate = strImagePath;
                }
            } else {
                strImageNeedUpdate = strImagePath;
            }
        }
        final String finalStrImageNeedUpdate = strImageNeedUpdate;
        AWSProxy4Rekognition.getInstance().detectLabels(strImageNeedUpdate, 10, new IPSAsyncRspCallBack<DetectLabelsResult>() {
            @Override
            public void onResult(DetectLabelsResult result) {
                if (result == null) {
                    // A null detection result is reported with error code -1.
                    doOnResultFailed(strImagePath, -1, handler);
                } else {
                    Log.i("ROM_DEBUG", "[" + PicSayHelper.path2FileName(finalStrImageNeedUpdate) + "]" + result.toString());
                    // Labels are saved under the raw path, not the upload path, so the next
                    // getMatchProverb for this image takes the cached branch.
                    LabelRecorder.getInstance().saveLabels(strImagePath, result);
                    RecognitionMonitor.getInstance().recordMatchPoetryStart(finalStrImageNeedUpdate);
                    List<Proverb> listProverb = doMatchProverb(result.getLabels());
                    RecognitionMonitor.getInstance().recordMatchPoetryEnd(finalStrImageNeedUpdate);
                    int nCount = (listProverb == null) ? 0 : listProverb.size();
                    Log.i("ROM_DEBUG", "[" + PicSayHelper.path2FileName(finalStrImageNeedUpdate) + "]Match Poetry Count:" + String.valueOf(nCount));
                    // The callback lookup uses the raw path, matching the key stored in
                    // getMatchProverb.
                    doOnResultSuccess(strImagePath, listProverb, handler);
                }
            }
        });
    }

    public void insertProverbDB (String strRaw, String strAuthor, String strSource, String strLan, String strLocalVer, String strTags)
    {
        if (mProverbDepot != null) {
            mProverbDepot.insertProverbDB(strRaw, strAuthor, strSource, strLan, strLocalVer, strTags);
        }
    }

    public Proverb getGeneralProverb (int nIndex)
    {
        return (mProverbDepot == null) ? null : mProverbDepot.getGeneralProverb(nIndex);
    }

    public int getGeneralProverbCount ()
    {
        return mProverbDepot.getGeneralProverbCount();
    }

    /**
     * Round-robin over the general proverbs: with 3 of them successive calls return 0, 1, 2, 0; -1
     * when the depot is missing or empty. The modulo uses the current count, so the index stays in
     * range if the count shrinks.
     */
    public int getNextGProverbIndex ()
    {
        int nIndex = -1;
        if (mProverbDepot == null) {
            return nIndex;
        }
        int nCountGP = mProverbDepot.getGeneralProverbCount();
        if (nCountGP == 0) {
            return nIndex;
        }
        mIndex4NextGP++;
        mIndex4NextGP %= nCountGP;
        nIndex = mIndex4NextGP;
        return nIndex;
    }

}
