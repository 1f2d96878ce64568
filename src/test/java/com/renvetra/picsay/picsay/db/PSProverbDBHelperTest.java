/*
 * Inserts proverbs whose tag JSON varies in shape and reads them back to check how tags are
 * parsed. It then builds a second helper on the same database name to check that the rows persist.
 */
package com.renvetra.picsay.picsay.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvetra.picsay.picsay.model.Proverb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PSProverbDBHelperTest {
    @Test
    public void tagsJsonKeepsOnlyStringsOfTheTagsArray() {
        PSProverbDBHelper helper = new PSProverbDBHelper(RuntimeEnvironment.getApplication(), PSProverbDBHelper.DATABASE_NAME);
        // Each row holds a raw text, which becomes the lookup key, and a tag JSON. Only the string
        // elements of a top-level tags array survive, so the 3 is dropped. Malformed JSON, an
        // array root and a missing tags key give an empty list, while an empty text gives no list
        // at all.
        String[][] rows = {{"strings", "{\"tags\":[\"sea\",3,\"sky\"]}"}, {"malformed", "{tags:["},
                {"array root", "[\"sea\"]"}, {"no tags key", "{\"other\":[\"sea\"]}"}, {"empty", ""}};
        for (String[] row : rows) {
            assertTrue(helper.insertNewProverb(row[0], "", "", "en-US", "", row[1]));
        }

        Map<String, List<String>> tags = new HashMap<>();
        for (Proverb p : helper.getAllData()) {
            tags.put(p.getmRawItem(), p.mListTags);
        }
        // 13 rows exist before the inserts, so the 5 added rows give 18 distinct raw texts.
        assertEquals(13 + rows.length, tags.size());
        assertEquals(Arrays.asList("sea", "sky"), tags.get("strings"));
        assertEquals(Collections.emptyList(), tags.get("malformed"));
        assertEquals(Collections.emptyList(), tags.get("array root"));
        assertEquals(Collections.emptyList(), tags.get("no tags key"));
        assertNull(tags.get("empty"));

        // The next start builds the helper again: the added rows stay.
        PSProverbDBHelper again = new PSProverbDBHelper(RuntimeEnvironment.getApplication(), PSProverbDBHelper.DATABASE_NAME);
        assertEquals(13 + rows.length, again.getAllData().size());
    }
}
