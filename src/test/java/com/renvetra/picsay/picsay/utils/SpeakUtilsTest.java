package com.renvetra.picsay.picsay.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvetra.picsay.picsay.Waiting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeakUtilsTest {
    @Test
    public void voiceByLanguageAndGenderThenLanguageAloneThenNone() throws Exception {
        SpeakUtils speak = SpeakUtils.getInstance();
        assertTrue(Waiting.until(() -> !speak.getVoiceId(SpeakUtils.JAPANESE, SpeakUtils.FEMALE).isEmpty()));

        assertEquals("Mizuki", speak.getVoiceId(SpeakUtils.JAPANESE, SpeakUtils.FEMALE));
        assertEquals("Mathieu", speak.getVoiceId(SpeakUtils.FRENCE, SpeakUtils.MALE));
        assertEquals("Joanna", speak.getVoiceId(SpeakUtils.ENGLISH, "Neutral"));
        assertEquals("", speak.getVoiceId("de-DE", SpeakUtils.FEMALE));
        assertEquals("", speak.getVoiceId("en-us", SpeakUtils.FEMALE));
    }
}
