/*
 * Drives Rekognition collection calls through AWSProxy4Rekognition, each of which hands its result
 * to a callback that appends to results. next() waits for the list to grow by one and returns the
 * new entry, so each call must be awaited before the next one is made. It covers create, a
 * duplicate create, listing with a limit, delete, and a repeated delete.
 */
package com.renvetra.picsay.picsay.awsproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvetra.picsay.picsay.Waiting;
import com.renvetra.picsay.picsay.awsproxy.rekognition.AWSProxy4Rekognition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 11: Rekognition collections, results by callback, null on a service error. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {
    private final List<Object> results = new ArrayList<>();

    private Object next() throws InterruptedException {
        // The target count is one more than what is held now. With 2 results already present, it
        // waits for a third and returns index 2.
        int expected = results.size() + 1;
        assertTrue(Waiting.until(() -> results.size() >= expected));
        return results.get(expected - 1);
    }

    @Test
    public void createListAndDeleteCollection() throws Exception {
        AWSProxy4Rekognition rek = AWSProxy4Rekognition.getInstance();

        rek.createCollection("picsay-a", results::add);
        assertEquals(Integer.valueOf(200), ((com.amazonaws.services.rekognition.model.CreateCollectionResult) next()).getStatusCode());
        rek.createCollection("picsay-a", results::add);
        // Creating an id that already exists is a service error, which the proxy reports as a null
        // result.
        assertNull(next());
        rek.createCollection("picsay-b", results::add);
        next();

        rek.listCollection(10, results::add);
        List<String> ids = ((com.amazonaws.services.rekognition.model.ListCollectionsResult) next()).getCollectionIds();
        assertTrue(ids.contains("picsay-a") && ids.contains("picsay-b"));
        // A limit of 1 returns a single id even though at least two collections exist.
        rek.listCollection(1, results::add);
        assertEquals(1, ((com.amazonaws.services.rekognition.model.ListCollectionsResult) next()).getCollectionIds().size());

        rek.deleteCollection("picsay-a", results::add);
        assertEquals(Integer.valueOf(200), ((com.amazonaws.services.rekognition.model.DeleteCollectionResult) next()).getStatusCode());
        // Deleting a collection that is already gone is likewise an error and gives null.
        rek.deleteCollection("picsay-a", results::add);
        assertNull(next());
    }
}
