/*
 * Tests the two proverb loopers and how GalleryBean alternates between them. ProverbLooper4Matcher
 * walks a given list. ProverbLooper4General walks the engine's general proverbs, and each new
 * instance starts one further along. A bean hands out proverbs from its current looper and
 * switches to the other looper once a pass ends. General proverbs come from the shared
 * PicSayMatcherEngine singleton, so start positions depend on how many general loopers were built
 * before; the tests look the positions up instead of assuming index 0.
 */
package com.renvetra.picsay.picsay.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.renvetra.picsay.picsay.logic.PicSayMatcherEngine;
import com.renvetra.picsay.picsay.logic.ProverbLooper4General;
import com.renvetra.picsay.picsay.logic.ProverbLooper4Matcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** GalleryBean's looper switching and the end and wrap rules of both loopers. */
@RunWith(RobolectricTestRunner.class)
public class GalleryBeanTest {
    private static Proverb proverb(String raw) {
        Proverb p = new Proverb();
        p.setmRawItem(raw);
        return p;
    }

    /**
     * The index wraps with modulo count, so start + 3 works past the last proverb. For example,
     * with 4 proverbs and start 2, general(5) returns proverb 1.
     */
    private static Proverb general(int index) {
        PicSayMatcherEngine engine = PicSayMatcherEngine.getInstance();
        return engine.getGeneralProverb(index % engine.getGeneralProverbCount());
    }

    @Test
    public void matcherLooperEndsAfterLastAndWraps() {
        Proverb a = proverb("a"), b = proverb("b"), c = proverb("c");
        ProverbLooper4Matcher looper = new ProverbLooper4Matcher(Arrays.asList(a, b, c));
        // isEnd becomes true only after the last item has been handed out, not when it is next in
        // line.
        assertTrue(looper.isValid());
        assertFalse(looper.isEnd());
        assertSame(a, looper.getNext());
        assertSame(b, looper.getNext());
        assertFalse(looper.isEnd());
        assertSame(c, looper.getNext());
        assertTrue(looper.isEnd());
        // Past the end, getNext wraps to the first item with no reset; doReset clears the end
        // flag.
        assertSame(a, looper.getNext());
        looper.doReset();
        assertFalse(looper.isEnd());
        assertSame(a, looper.getNext());

        // A null list is invalid, counts as ended from the start, and yields null.
        ProverbLooper4Matcher empty = new ProverbLooper4Matcher(null);
        assertFalse(empty.isValid());
        assertTrue(empty.isEnd());
        assertNull(empty.getNext());
    }

    @Test
    public void generalLooperMakesOnePassFromItsStartAndEachStartsOneFurther() {
        ProverbLooper4General looper = new ProverbLooper4General();
        int count = PicSayMatcherEngine.getInstance().getGeneralProverbCount();
        assertTrue(looper.isValid());
        assertFalse(looper.isEnd());
        // One pass is count calls, and it must hold every general proverb exactly once.
        Proverb first = looper.getNext();
        List<Proverb> pass = new ArrayList<>(Arrays.asList(first));
        for (int i = 1; i < count; i++) {
            assertFalse(looper.isEnd());
            pass.add(looper.getNext());
        }
        assertTrue(looper.isEnd());
        assertEquals(count, pass.stream().distinct().count());
        // A reset goes back to this looper's own start, not to index 0.
        looper.doReset();
        assertSame(first, looper.getNext());

        // A new looper starts one past where this one did, so its first proverb is pass.get(1).
        Proverb nextStart = new ProverbLooper4General().getNext();
        assertSame(pass.get(1), nextStart);
    }

    @Test
    public void beanWithoutMatchesKeepsGivingGeneralProverbsAfterEachPass() {
        GalleryBean bean = new GalleryBean("/photos/none.jpg");
        // Runs 2 * count + 1 calls with no matches. The bean must never return null and must stay
        // on the general looper.
        for (int i = 0; i <= 2 * PicSayMatcherEngine.getInstance().getGeneralProverbCount(); i++) {
            assertNotNull(bean.getProverbNext());
        }
        assertEquals(GalleryBean.STATUS_GENERAL_LOOPER, bean.getCurLooperStatus());
    }

    @Test
    public void beanAlternatesMatchedAndGeneralPasses() {
        GalleryBean bean = new GalleryBean("/photos/a.jpg");
        assertEquals(GalleryBean.STATUS_GENERAL_LOOPER, bean.getCurLooperStatus());
        Proverb g0 = bean.getProverbNext();
        int start = 0;
        // Finds the index of the bean's first general proverb, since that start depends on loopers
        // created earlier.
        while (general(start) != g0) {
            start++;
        }
        // Null and empty match lists both leave the bean in general mode.
        bean.setMatchedProverbs(null);
        bean.setMatchedProverbs(new ArrayList<Proverb>());
        assertEquals(GalleryBean.STATUS_GENERAL_LOOPER, bean.getCurLooperStatus());

        Proverb m1 = proverb("m1"), m2 = proverb("m2");
        // A non-empty list switches to matched mode at once, even in the middle of a general pass.
        bean.setMatchedProverbs(Arrays.asList(m1, m2));
        assertEquals(GalleryBean.STATUS_MATCH_LOOPER, bean.getCurLooperStatus());
        assertSame(m1, bean.getProverbNext());
        assertSame(m2, bean.getProverbNext());
        // After m2 the matched pass is over, and the general looper resumes after g0. With the
        // four general proverbs of the bundled database, g0 plus these three complete a pass.
        assertSame(general(start + 1), bean.getProverbNext());
        assertEquals(GalleryBean.STATUS_GENERAL_LOOPER, bean.getCurLooperStatus());
        assertSame(general(start + 2), bean.getProverbNext());
        assertSame(general(start + 3), bean.getProverbNext());
        // Once the general pass ends, the matched list starts again at m1, and getProverbCur
        // returns the proverb given last.
        assertSame(m1, bean.getProverbNext());
        assertSame(m1, bean.getProverbCur());
        assertEquals(GalleryBean.STATUS_MATCH_LOOPER, bean.getCurLooperStatus());
    }
}
