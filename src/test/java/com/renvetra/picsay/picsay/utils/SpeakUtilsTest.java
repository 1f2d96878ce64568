/*
 * Checks, under Robolectric, the shared SpeakUtils instance in two ways: how getVoiceId picks a
 * voice id for a language and gender, and how speak recovers when it is called again while a
 * player is still preparing or after a stream failed. Both tests poll with Waiting.until because
 * their results are awaited rather than immediate. The second test keeps every shadow player as it
 * is created and counts each media-info request, so each stream's behaviour can be scripted in
 * turn.
 */
package com.renvetra.picsay.picsay.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvetra.picsay.picsay.Waiting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeakUtilsTest {
    @Test
    public void voiceByLanguageAndGenderThenLanguageAloneThenNone() throws Exception {
        SpeakUtils speak = SpeakUtils.getInstance();
        // An empty id is treated as "voices not loaded yet", so the assertions below run only once
        // the list is filled.
        assertTrue(Waiting.until(() -> !speak.getVoiceId(SpeakUtils.JAPANESE, SpeakUtils.FEMALE).isEmpty()));

        assertEquals("Mizuki", speak.getVoiceId(SpeakUtils.JAPANESE, SpeakUtils.FEMALE));
        assertEquals("Mathieu", speak.getVoiceId(SpeakUtils.FRENCH, SpeakUtils.MALE));
        // An unknown gender falls back to a voice matching the language alone.
        assertEquals("Joanna", speak.getVoiceId(SpeakUtils.ENGLISH, "Neutral"));
        assertEquals("", speak.getVoiceId("de-DE", SpeakUtils.FEMALE));
        // Language codes must match exactly, case included; "en-us" finds nothing.
        assertEquals("", speak.getVoiceId("en-us", SpeakUtils.FEMALE));
    }

    /** The player keeps a device's state rules: the first stream is slow to buffer, the second can't be reached. */
    @Test
    public void speakingAgainWhileBufferingOrAfterAnUnreachableStreamPlaysTheNewText() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // EMULATE makes calls made in the wrong state behave as on a device instead of failing
            // the test.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
        int[] asked = {0};
        // The first source gets a negative preparation delay and so stays preparing, the second
        // throws IOException, and any later one prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> ++asked[0] == 2
                ? SpeakUtilsTest.<RuntimeException>unreachable() : new ShadowMediaPlayer.MediaInfo(3000, asked[0] == 1 ? -1 : 0));
        SpeakUtils speak = SpeakUtils.getInstance();
        speak.prepareMediaPlayer();

        speak.speak("Joanna", "First.");
        assertTrue(Waiting.until(() -> players.get(0).getState() == State.PREPARING));
        speak.speak("Joanna", "Second.");
        assertTrue(Waiting.until(() -> asked[0] == 2));
        speak.speak("Joanna", "Third.");
        assertTrue(Waiting.until(() -> players.get(0).getState() == State.STARTED));
        // Three requests in all: the stalled first, the failed second and the third, which played
        // on the first player created.
        assertEquals(3, asked[0]);
    }

    /**
     * Throws a checked IOException through a lambda that declares none, since the cast to T is
     * unchecked and erased.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> ShadowMediaPlayer.MediaInfo unreachable() throws T {
        throw (T) new IOException("Network is unreachable");
    }
}
