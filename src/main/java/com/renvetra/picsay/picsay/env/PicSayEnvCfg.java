/*
 * Defines the integer ids of the messages for label detection, voice listing and proverb matching.
 * Two holders carry a matching outcome: each has the callback to notify and the image path, plus
 * an error code on failure or the matched proverbs on success.
 */
package com.renvetra.picsay.picsay.env;

import com.renvetra.picsay.picsay.logic.PicSayMatcherEngine;
import com.renvetra.picsay.picsay.model.Proverb;

import java.util.List;

/**
 * envConfig
 */
public class PicSayEnvCfg {

    /**
     * detect label ok
     */
    public static final int MSGID_DETECT_LABELS_SUCCESS = 1;

    /**
     * detect label failed
     */
    public static final int MSGID_DETECT_LABELS_FAILED = 2;

    /**
     * list voices ids
     */
    public static final int MSGID_LIST_VOICES_IDS = 3;

    /**
     * match proverb success
     */
    public static final int MSGID_DOMATCHPROVERB_SUCCESS = 4;

    /**
     * match proverb failed
     */
    public static final int MSGID_DOMATCHPROVERB_FAILED = 5;

    /**
     * match failed datas
     */
    public static class DoMatcherProverbFailed {
        /**
         * Fields are public and start null, so whoever posts the message fills them directly and
         * the receiver reads them without accessors; an unset error code stays 0.
         */
        public PicSayMatcherEngine.IMatcherResultCallback mCallBack = null;
        public String mstrImagePath = null;
        public int mnErrCode = 0;
    }

    /**
     * match ok datas
     */
    public static class DoMatcherProverbSuccess {
        public PicSayMatcherEngine.IMatcherResultCallback mCallBack = null;
        public String mstrImagePath = null;
        public List<Proverb> mListProverb = null;
    }


}
