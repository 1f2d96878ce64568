/*
 * Tests ProverbDepot against the bundled proverb database, and the matcher built on it.
 * getHitCount scores one proverb against a list of labels. getHitTagResult lists the proverbs that
 * have hits. PSMatcher4HitTagCount orders those proverbs for the engine. Labels all carry the same
 * confidence, so only their names affect the results.
 */
package com.renvetra.picsay.picsay.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazonaws.services.rekognition.model.Label;
import com.renvetra.picsay.picsay.db.PSProverbDBHelper;
import com.renvetra.picsay.picsay.framework.PicSayRoot;
import com.renvetra.picsay.picsay.logic.PSMatcher4HitTagCount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job 10: the bundled proverb database, and the hit counting and ordering that matching rests on. */
@RunWith(RobolectricTestRunner.class)
public class ProverbDepotTest {
    private static List<Label> labels(String... names) {
        List<Label> list = new ArrayList<>();
        for (String name : names) {
            // Every label gets confidence 90; the tests vary only the names.
            list.add(new Label().withName(name).withConfidence(90f));
        }
        return list;
    }

    private static List<String> raws(List<Proverb> proverbs) {
        List<String> list = new ArrayList<>();
        for (Proverb p : proverbs) {
            list.add(p.getmRawItem());
        }
        return list;
    }

    @Test
    public void depotLoadsBundledDatabaseAndKeepsGeneralOnes() {
        ProverbDepot depot = new ProverbDepot();

        // Building a depot leaves the database file in the app's database folder.
        assertTrue(PicSayRoot.getInstance().getAppContext().getDatabasePath(PSProverbDBHelper.DATABASE_NAME).exists());
        // Exactly four proverbs carry the General tag. Index 4 is past them and gives null.
        assertEquals(4, depot.getGeneralProverbCount());
        for (int i = 0; i < 4; i++) {
            assertTrue(depot.getGeneralProverb(i).mListTags.contains("General"));
        }
        assertNull(depot.getGeneralProverb(4));
        // Water hits a proverb whose language, local text and tag list are all read back from its
        // row.
        Proverb sea = depot.getHitTagResult(labels("Water")).get(0).mItem;
        assertEquals("en-US", sea.mLanguageCode);
        assertEquals("静水流深。", sea.getmLocalItem());
        assertEquals(Arrays.asList("Water", "Blue"), sea.mListTags);
    }

    @Test
    public void hitCountIsCaseSensitiveSubstringPerLabelAndTag() {
        Proverb item = new Proverb();
        item.mListTags = Arrays.asList("Dog", "Hotdog", "Sky");
        // Each label is checked against each tag, and it counts when the tag contains the label
        // name, case sensitive. For "dog", only Hotdog contains it, giving 1. For the second list,
        // Dog matches Dog (1), Sky matches Sky (1), and og matches Dog and Hotdog (2), giving 4.
        assertEquals(1, ProverbDepot.getHitCount(item, labels("dog")));
        assertEquals(4, ProverbDepot.getHitCount(item, labels("Dog", "Sky", "og")));
        assertEquals(0, ProverbDepot.getHitCount(item, labels("sky")));
        // Null labels or null tags give 0.
        assertEquals(0, ProverbDepot.getHitCount(item, null));
        item.mListTags = null;
        assertEquals(0, ProverbDepot.getHitCount(item, labels("Dog")));
    }

    @Test
    public void firstMatchMovesToTheEndAndMatcherPutsMostHitsFirst() {
        ProverbDepot depot = new ProverbDepot();
        List<String> first = new ArrayList<>();
        // Runs the same query twice. The test expects exactly two hits for Water, with the second
        // list the reverse of the first, since the first match moves to the end.
        for (ProverbDepot.HitTagResult r : depot.getHitTagResult(labels("Water"))) {
            first.add(r.mItem.getmRawItem());
        }
        List<String> second = new ArrayList<>();
        for (ProverbDepot.HitTagResult r : depot.getHitTagResult(labels("Water"))) {
            second.add(r.mItem.getmRawItem());
        }
        Collections.reverse(second);
        assertEquals(2, first.size());
        assertEquals(first, second);

        // Three labels hit three proverbs, and the matcher puts the one with the most hits first.
        List<Proverb> matched = new PSMatcher4HitTagCount().doMatchProverb(depot, labels("Orange", "Sunset", "Gray"));
        assertEquals("Red sky at night, sailor's delight.", matched.get(0).getmRawItem());
        assertEquals(3, matched.size());
        assertTrue(raws(matched).containsAll(Arrays.asList("Every cloud has a silver lining.", "石の上にも三年")));
        // No hits and no labels both give null, not an empty list.
        assertNull(new PSMatcher4HitTagCount().doMatchProverb(depot, labels("Car")));
        assertNull(new PSMatcher4HitTagCount().doMatchProverb(depot, new ArrayList<Label>()));
    }
}
