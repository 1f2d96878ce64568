/*
 * Tests LabelRecorder, the singleton that keeps detected labels per image path. The first save for
 * a path wins over later ones, a null result leaves nothing to fetch, and two paths with the same
 * characters keep separate entries.
 */
package com.renvetra.picsay.picsay.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.amazonaws.services.rekognition.model.DetectLabelsResult;
import com.amazonaws.services.rekognition.model.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LabelRecorderTest {
    private static DetectLabelsResult result(String name) {
        return new DetectLabelsResult().withLabels(new Label().withName(name).withConfidence(80f));
    }

    @Test
    public void firstResultWinsAndPathsSharingABucketStayApart() {
        LabelRecorder recorder = LabelRecorder.getInstance();
        // Same characters, so the same bucket.
        recorder.saveLabels("/recorder/ab.png", result("Sky"));
        // The second save for ab.png is ignored, so the Sky label stays.
        recorder.saveLabels("/recorder/ab.png", result("Sea"));
        // ba.png has the same characters as ab.png. Saving null for it must not touch ab.png's
        // entry.
        recorder.saveLabels("/recorder/ba.png", null);

        assertEquals(1, recorder.fetchImageLabels("/recorder/ab.png").size());
        assertEquals("Sky", recorder.fetchImageLabels("/recorder/ab.png").get(0).getName());
        assertNull(recorder.fetchImageLabels("/recorder/ba.png"));
        // Unknown and empty paths give null, not an empty list.
        assertNull(recorder.fetchImageLabels("/recorder/never-seen-before.png"));
        assertNull(recorder.fetchImageLabels(""));
    }
}
