/*
 * Builds pages from the pager adapter and checks their status text and translation. A path that
 * names a file shows "[G]" plus that file name. A path ending in a slash shows "[G]" alone, and
 * the translation view holds the bean's current proverb in local text.
 */
package com.renvetra.picsay.picsay.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvetra.picsay.picsay.MainActivity;
import com.renvetra.picsay.picsay.R;
import com.renvetra.picsay.picsay.model.GalleryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HorizontalPagerAdapterTest {
    @Test
    public void statusLineIsLooperMarkAndFileName() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GalleryBean named = new GalleryBean("/photos/a.jpg");
        // This path ends in "/", so the file-name part is empty and only the mark remains.
        GalleryBean unnamed = new GalleryBean("/photos/");
        HorizontalPagerAdapter adapter = new HorizontalPagerAdapter(activity, Arrays.asList(named, unnamed));
        FrameLayout container = new FrameLayout(activity);

        // instantiateItem is called directly with a detached FrameLayout, so no ViewPager is
        // needed.
        View first = (View) adapter.instantiateItem(container, 0);
        View second = (View) adapter.instantiateItem(container, 1);

        assertEquals("[G]a.jpg", ((TextView) first.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("[G]", ((TextView) second.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(named.getProverbCur().getmLocalItem(), ((TextView) first.findViewById(R.id.txt_trans)).getText().toString());
    }
}
