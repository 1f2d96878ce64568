// Stand-in for the InfiniteCycleViewPager library, which no registry here serves: a small working
// pager on the support library's ViewPager. With three pages or more it cycles, showing the adapter's
// pages again past either end; its pages are not scaled.
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class HorizontalInfiniteCycleViewPager extends ViewPager {
    private static final int CYCLES = 1000;
    private PagerAdapter mRealAdapter;

    public HorizontalInfiniteCycleViewPager(Context context) {
        super(context);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mRealAdapter = adapter;
        boolean cycle = adapter != null && adapter.getCount() >= 3;
        super.setAdapter(cycle ? new CycleAdapter(adapter) : adapter);
        if (cycle) {
            setCurrentItem(CYCLES / 2 * adapter.getCount(), false);
        }
    }

    /** The index in the adapter of the current page. */
    public int getRealItem() {
        int count = (mRealAdapter == null) ? 0 : mRealAdapter.getCount();
        return (count == 0) ? 0 : getCurrentItem() % count;
    }

    /**
     * Always 1 in this stub, unlike the library, where it returns the pager's configurable maximum
     * page scale.
     */
    public float getMaxPageScale() {
        return 1.0f;
    }

    private static class CycleAdapter extends PagerAdapter {
        private final PagerAdapter mReal;

        CycleAdapter(PagerAdapter real) {
            mReal = real;
        }

        @Override
        public int getCount() {
            return mReal.getCount() * CYCLES;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mReal.instantiateItem(container, position % mReal.getCount());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mReal.destroyItem(container, position % mReal.getCount(), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mReal.setPrimaryItem(container, position % mReal.getCount(), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mReal.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return mReal.getItemPosition(object);
        }
    }
}
