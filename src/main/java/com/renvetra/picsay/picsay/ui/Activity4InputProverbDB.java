/*
 * Screen for adding one proverb record by hand. onCreate binds six text fields, and on each
 * insert-button press their current text is read and passed in order to the matcher engine's
 * insertProverbDB. The fields are read at click time rather than cached, so edits made up to the
 * press are included. An empty field is passed as an empty string, not null. Each press makes a
 * new call, so pressing twice submits the same values twice.
 */
package com.renvetra.picsay.picsay.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.renvetra.picsay.picsay.R;
import com.renvetra.picsay.picsay.logic.PicSayMatcherEngine;

public class Activity4InputProverbDB extends AppCompatActivity {
    /**
     * All six stay null until onCreate binds them, and the click handler depends on that having
     * run.
     */
    private EditText metRaw     = null;
    private EditText metAuthor  = null;
    private EditText metSource  = null;
    private EditText metLan     = null;
    private EditText metLocal   = null;
    private EditText metTags    = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_db);

        // activity_input_db declares these ids as EditText; a missing id leaves the field null and
        // the click handler then throws.
        metRaw = findViewById(R.id.edit_raw);
        metAuthor = findViewById(R.id.edit_author);
        metSource = findViewById(R.id.edit_source);
        metLan = findViewById(R.id.edit_lan);
        metLocal = findViewById(R.id.edit_local_ver);
        metTags = findViewById(R.id.edit_tags);

        findViewById(R.id.btn_insert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * get data from editText.
                 */
                String strRaw = metRaw.getText().toString();
                String strAuthor = metAuthor.getText().toString();
                String strSource = metSource.getText().toString();
                String strLan = metLan.getText().toString();
                String strLocal = metLocal.getText().toString();
                String strTags = metTags.getText().toString();

                /**
                 * start to insert
                 */
                PicSayMatcherEngine.getInstance().insertProverbDB(strRaw, strAuthor, strSource, strLan, strLocal, strTags);
            }
        });
    }
}
