/*
 * Checks the path from the entry page's camera control to a new row in the proverb database. The
 * engine singleton is cleared by reflection first. The intent from the camera tap is then used to
 * start the input form, its six fields are filled, and Insert is pressed. Finally the row is read
 * back with a direct SQLite query on the app's database file, and each column is compared with the
 * text entered.
 */
package com.renvetra.picsay.picsay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.renvetra.picsay.picsay.MainActivity;
import com.renvetra.picsay.picsay.R;
import com.renvetra.picsay.picsay.db.PSProverbDBHelper;
import com.renvetra.picsay.picsay.logic.PicSayMatcherEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Job 9: the entry page's camera control opens the form, whose Insert adds a row to the proverb database. */
@RunWith(RobolectricTestRunner.class)
public class InputProverbTest {
    @Test
    public void formInsertsProverbIntoDatabase() throws Exception {
        // A fresh process, as on a device: the engine of an earlier test holds that test's database.
        Field engine = PicSayMatcherEngine.class.getDeclaredField("mInst");
        // mInst is private, so its access must be opened before it is set to null. The next
        // getInstance is then expected to build a new engine.
        engine.setAccessible(true);
        engine.set(null, null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment entry = main.getFragmentManager().findFragmentById(R.id.content_frame);
        entry.getView().findViewById(R.id.iv_camera).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Activity4InputProverbDB.class.getName(), intent.getComponent().getClassName());
        // The form must be started with FLAG_ACTIVITY_NEW_TASK; the intent is read from the
        // application's list of started activities.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The same intent is used to build and set up the form activity.
        Activity4InputProverbDB form = Robolectric.buildActivity(Activity4InputProverbDB.class, intent).setup().get();
        int[] ids = {R.id.edit_raw, R.id.edit_author, R.id.edit_source, R.id.edit_lan, R.id.edit_local_ver, R.id.edit_tags};
        // Tags are entered as a JSON object with a tags array, and the column is expected to hold
        // that text unchanged.
        String[] values = {"Time flies.", "Virgil", "Georgics", "en-US", "光阴似箭。", "{\"tags\":[\"Clock\"]}"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
        form.findViewById(R.id.btn_insert).performClick();

        String path = RuntimeEnvironment.getApplication().getDatabasePath(PSProverbDBHelper.DATABASE_NAME).getPath();
        // Opens the database read-only, straight from its file, so the check does not depend on
        // the app's own helper. Try-with-resources closes both the cursor and the database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("SELECT author, source, lan, local_ver, tags FROM main WHERE raw = ?", new String[]{values[0]})) {
            assertTrue(row.moveToFirst());
            for (int i = 1; i < values.length; i++) {
                // The query returns author through tags in order, so column i - 1 holds values[i].
                // The raw text is used as the WHERE key.
                assertEquals(values[i], row.getString(i - 1));
            }
        }
    }
}
