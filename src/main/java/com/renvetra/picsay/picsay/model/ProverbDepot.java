/*
 * Loads every proverb from a database helper once and keeps them all, plus the subset tagged
 * "General". It scores proverbs against detected image labels by counting tag hits.
 * getHitTagResult returns the hits in list order and then moves the first hit to the back of the
 * list, so a repeated query starts from a different proverb.
 */
package com.renvetra.picsay.picsay.model;

import com.amazonaws.services.rekognition.model.Label;
import com.renvetra.picsay.picsay.db.PSProverbDBBase;
import com.renvetra.picsay.picsay.db.PSProverbDBHelper;
import com.renvetra.picsay.picsay.framework.PicSayRoot;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ProverbDepot {

    /**
     * Sorts a higher count first, so a count of 3 comes before a count of 1.
     */
    public static class HitTagResult implements Comparable<HitTagResult> {
        public Proverb mItem;
        public int mCount;
        @Override
        public int compareTo(HitTagResult other) {
            return other.mCount - this.mCount;
        }
    }

    private static ProverbDepot mInst = null;
    private static String TAG_GENERAL = "General";
    private List<Proverb> mListProverb = new ArrayList<>();
    private LinkedList<Proverb> mListGeneral = new LinkedList<>();
    private PSProverbDBBase mDBProxy = null;

    public ProverbDepot() {
        loadFromDB();
    }

    /**
     * Runs its body only while mDBProxy is null, so later calls leave both lists as they are.
     */
    public void loadFromDB() {
        if (mDBProxy == null) {
            final String strDBName = getPSProverbDBName();
            mDBProxy = new PSProverbDBHelper(PicSayRoot.getInstance().getAppContext(), strDBName);
            mListProverb = mDBProxy.getAllData();
            for (Proverb item : mListProverb) {
                if (isGeneral(item)) {
                    this.mListGeneral.add(item);
                }
            }
        }
    }

    /**
     * Matches a tag equal to "General" after trimming and ignoring case, so " general " counts.
     */
    private static boolean isGeneral(Proverb item) {
        boolean result = false;
        if (item == null || item.mListTags == null) {
            return result;
        }

        for (String strTag : item.mListTags) {
            if (strTag.trim().equalsIgnoreCase(TAG_GENERAL)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private static String getPSProverbDBName() {
        return "PSProverb_Common.db";
    }

    /**
     * Returns only proverbs with at least one hit, in current list order and unsorted. For
     * example, with A, B and C where B and C match, the result is B then C, and the stored list
     * becomes A, C, B.
     */
    public List<HitTagResult> getHitTagResult(List<Label> listLabels) {
        List<HitTagResult> listHitResult = new LinkedList<>();
        Proverb item1stMatch = null;
        for (Proverb item : mListProverb) {
            if (item == null) {
                continue;
            }

            final int nHitCount = getHitCount(item, listLabels);
            if (nHitCount <= 0) {
                continue;
            }

            final HitTagResult result = new HitTagResult();
            result.mCount = nHitCount;
            result.mItem = item;
            listHitResult.add(result);

            if (item1stMatch == null) {
                item1stMatch = item;
            }
        }

        //Move the 1st item with match tag to the end of the list.
        if (item1stMatch != null) {
            this.mListProverb.remove(item1stMatch);
            this.mListProverb.add(item1stMatch);
        }

        return listHitResult;
    }

    /**
     * Counts every tag-label pair where the tag contains the label name as a case-sensitive
     * substring. Tags "Dog" and "Hot dog" with labels "Dog" and "dog" give 2, one hit for each
     * label.
     */
    public static int getHitCount(Proverb item, List<Label> listLabels) {
        int nHitCount = 0;
        if (item == null || listLabels == null) {
            return nHitCount;
        }

        for (Label lb : listLabels) {
            if (item.mListTags == null || item.mListTags.size() == 0) {
                continue;
            }

            for (String tag : item.mListTags) {
                final String strLBName = lb.getName();
                if (strLBName != null && tag.indexOf(strLBName) >= 0) {
                    nHitCount++;
                }
            }
        }
        return nHitCount;
    }

    /**
     * Does nothing before the helper exists; the insert goes to the database only and is not added
     * to the in-memory lists.
     */
    public void insertProverbDB(String strRaw, String strAuthor, String strSource, String strLan, String strLocalVer, String strTags) {
        if (this.mDBProxy == null) {
            return;
        }

        this.mDBProxy.insertNewProverb(strRaw, strAuthor, strSource, strLan, strLocalVer, strTags);
    }

    /**
     * Returns null for an index at or past the end; a negative index reaches LinkedList.get, which
     * throws.
     */
    public Proverb getGeneralProverb(int nIndex) {
        Proverb item = null;
        if (this.mListGeneral != null && mListGeneral.size() != 0 && nIndex < mListGeneral.size()) {
            item = this.mListGeneral.get(nIndex);
        }
        return item;
    }

    public int getGeneralProverbCount() {
        return (this.mListGeneral == null)? 0 : this.mListGeneral.size();
    }

}
