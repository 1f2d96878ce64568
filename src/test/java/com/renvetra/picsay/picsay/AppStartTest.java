/*
 * Builds MainActivity through its full lifecycle under Robolectric and checks the start state. The
 * Application must be PicSayApp and the very context PicSayRoot holds. The entry fragment must sit
 * in the content frame with its gallery button and camera view, and a log line must name the
 * label. It then polls until SpeakUtils has a female voice id for English, French and Japanese.
 */
package com.renvetra.picsay.picsay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import com.renvetra.picsay.picsay.framework.PicSayRoot;
import com.renvetra.picsay.picsay.ui.FragmentEntry;
import com.renvetra.picsay.picsay.utils.SpeakUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Job 1: Android creates PicSayApp, then the launcher MainActivity shows the entry page. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startShowsEntryPageAndLoadsVoices() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof PicSayApp);
        // assertSame checks identity, not equality: PicSayRoot must hold the same Application
        // object Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), PicSayRoot.getInstance().getAppContext());
        assertEquals(MainActivity.PAGE_ID_ENTRY, activity.getCurPageId());
        Fragment page = activity.getFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(page instanceof FragmentEntry);
        assertNotNull(page.getView().findViewById(R.id.btn_select_from_gallery));
        assertNotNull(page.getView().findViewById(R.id.iv_camera));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("PSLabelName_ALive")));

        // The voices PicSayApp asked Polly for arrive from the pool thread.
        for (String language : new String[]{SpeakUtils.ENGLISH, SpeakUtils.FRENCH, SpeakUtils.JAPANESE}) {
            // Waiting.until idles the main looper between 50 ms sleeps for at most 300 rounds,
            // about 15 s. A voice list that never arrives fails this assertion, with the language
            // as its message, instead of hanging.
            assertTrue(language, Waiting.until(() -> !SpeakUtils.getInstance().getVoiceId(language, SpeakUtils.FEMALE).isEmpty()));
        }
    }
}
