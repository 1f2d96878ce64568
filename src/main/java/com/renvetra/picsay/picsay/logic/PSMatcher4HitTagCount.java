/*
 * Matches labels to proverbs by asking the depot which proverbs hit the labels' tags, sorting
 * those hits in HitTagResult's own order and returning their proverbs in that order.
 */
package com.renvetra.picsay.picsay.logic;

import com.amazonaws.services.rekognition.model.Label;
import com.renvetra.picsay.picsay.model.Proverb;
import com.renvetra.picsay.picsay.model.ProverbDepot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PSMatcher4HitTagCount implements PSMatcherBase{
    public PSMatcher4HitTagCount()
    {

    }

    @Override
    public List<Proverb> doMatchProverb(ProverbDepot depot, List<Label> listLabel)
    {
        List<Proverb> listItem = null;
        // A null depot, a null or empty label list, or no hits all give null rather than an empty
        // list.
        if (depot == null || listLabel == null || listLabel.size() == 0) {
            return listItem;
        }
        List<ProverbDepot.HitTagResult> listResult = depot.getHitTagResult(listLabel);
        if (listResult == null || listResult.size() == 0) {
            return listItem;
        }
        Collections.sort(listResult);
        listItem = new ArrayList<Proverb>();
        for (ProverbDepot.HitTagResult r : listResult) {
            listItem.add(r.mItem);
        }
        return listItem;
    }

}
