/*
 * Plain data holder for one proverb: its raw text with author, source and language code (default
 * "en"), a localized text, and the tag strings that ProverbDepot matches against image labels.
 */
package com.renvetra.picsay.picsay.model;

import java.util.ArrayList;
import java.util.List;

public class Proverb {

    public String mLanguageCode = "en";
    public String mRawItem = "";
    public String mAuthor = "";
    public String mSource = "";

    public String mLocalItem = "";
    public List<String> mListTags = new ArrayList<>();

    public String getmRawItem() {
        return mRawItem;
    }

    public void setmRawItem(String mRawItem) {
        this.mRawItem = mRawItem;
    }

    public String getmLocalItem() {
        return mLocalItem;
    }

    public void setmLocalItem(String mLocalItem) {
        this.mLocalItem = mLocalItem;
    }
}
