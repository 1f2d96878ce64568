/*
 * Starts MainActivity under Robolectric, then walks the view tree under the content frame
 * depth-first. It prints one line per view, and each child is indented two spaces more than its
 * parent.
 */
package com.renvetra.picsay.picsay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: launches the app in Robolectric as Android does (PicSayApp from the manifest, then the
 * launcher MainActivity) and prints the page it shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class PicSayStart {
    @Test
    public void start() {
        // The controller is closed once the tree has been printed.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            System.out.println("PicSay started: " + RuntimeEnvironment.getApplication().getClass().getName()
                    + ", " + activity.getClass().getSimpleName() + " shows page " + activity.getCurPageId());
            print(activity.findViewById(R.id.content_frame), "");
        }
    }

    private static void print(View view, String indent) {
        // The entry name is looked up only for views that have an id, because View.NO_ID has no
        // resource entry. A view with id tv_status and text "Hi" prints as TextView #tv_status
        // "Hi".
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String description = view.getContentDescription() == null ? "" : " [" + view.getContentDescription() + "]";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + description);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Recurses with a longer indent, so each line's nesting depth can be read from its
                // leading spaces.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
