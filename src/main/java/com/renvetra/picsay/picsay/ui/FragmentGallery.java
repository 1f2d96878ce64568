/*
 * Shows a picked image and up to ten other images from its folder in an infinite-cycling pager,
 * and draws the picked image as a cropped mask behind them. The path arrives as the "image"
 * argument. initData builds the GalleryBean list, with the first bean for that path, and hands it
 * to HorizontalPagerAdapter. Pressing the preview title stores a snapshot of the current page in
 * PicSayRoot as the screen bitmap, along with the mask view's background drawable. It then opens
 * ShareActivity with the current bean's proverb text and language code.
 */
package com.renvetra.picsay.picsay.ui;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvetra.picsay.picsay.MainActivity;
import com.renvetra.picsay.picsay.R;
import com.renvetra.picsay.picsay.ShareActivity;
import com.renvetra.picsay.picsay.adapter.HorizontalPagerAdapter;
import com.renvetra.picsay.picsay.awsproxy.rekognition.RecognitionMonitor;
import com.renvetra.picsay.picsay.framework.PicSayRoot;
import com.renvetra.picsay.picsay.misc.PicSayHelper;
import com.renvetra.picsay.picsay.model.GalleryBean;
import com.renvetra.picsay.picsay.model.Proverb;
import com.renvetra.picsay.picsay.reports.PSReport4BDDef;
import com.renvetra.picsay.picsay.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;

import java.util.ArrayList;
import java.util.List;

public class FragmentGallery extends Fragment implements View.OnClickListener {

    public static final String TAG = "FragmentGallery";

    private HorizontalInfiniteCycleViewPager mViewPager;
    private HorizontalPagerAdapter mAdapter;
    private ImageView mTitleRaw;
    private ImageView mMaskView;
    private TextView mTitlePreview;
    private TextView mtvShowDetail;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.gallery_activity, container, false);
        initView(viewRoot);
        initData();
        return viewRoot;
    }

    private void initView(View view) {
        mViewPager = view.findViewById(R.id.hicvp);
        mTitleRaw = view.findViewById(R.id.title_raw);
        mMaskView = view.findViewById(R.id.iv_mask);
        mtvShowDetail = view.findViewById(R.id.tv_show_detail);
        mTitlePreview = view.findViewById(R.id.title_preview);
        mTitleRaw.setOnClickListener(this);
        mtvShowDetail.setOnClickListener(this);
        mTitlePreview.setOnClickListener(this);
    }

    private void initData() {
        // With no arguments nothing is set up: mAdapter stays null, and the preview click returns
        // early.
        if (getArguments() != null) {
            String imagePath = getArguments().getString("image");

            Log.i("ROM_DEBUG", "fetch imagePath: " + imagePath);

            List<String> pathList = PicSayHelper.getOtherImageFileInSameDir(imagePath);

            List<GalleryBean> galleryBeanList = new ArrayList<>();
            galleryBeanList.add(getGalleryBean(imagePath));
            if (pathList != null) {
                for (String path : pathList) {
                    // compareTo returning 0 means the same string, so the picked image is not
                    // added a second time when the folder listing includes it.
                    if (path.compareTo(imagePath) != 0) {
                        galleryBeanList.add(getGalleryBean(path));
                        // The size is checked after each add, so the list stops at 11 beans: the
                        // picked image plus at most ten others.
                        if (galleryBeanList.size() > 10) {
                            break;
                        }
                    }
                }
            }

            mAdapter = new HorizontalPagerAdapter(getMainActivity(), galleryBeanList);
            mViewPager.setAdapter(mAdapter);
            setMaskView(imagePath);
        }

    }

    /**
     * @param path image shown as the mask.
     */
    private void setMaskView(String path) {
        // override(1080, 920) has Glide decode at that size and centerCrop fill it; RESULT caches
        // the transformed image rather than the source.
        Glide.with(PicSayRoot.getInstance().getAppContext())
                .load(path)
                .override(1080, 920)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(mMaskView);
    }

    private GalleryBean getGalleryBean(String path) {
        return new GalleryBean(path);
    }

    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_raw:
                // title_raw acts as a back button for the host activity.
                getMainActivity().onBackPressed();
                break;
            case R.id.tv_show_detail:
                RecognitionMonitor.getInstance().doPrintDetail();
                break;
            case R.id.title_preview:
                doReport4BtnPreviewClick();

                // Both are set only after initData ran with arguments; the report above is still
                // sent when this exit is taken.
                if (mAdapter == null || mViewPager == null) {
                    break;
                }

                View currentView = mAdapter.getCurrentView();
                Bitmap maskBitmap = Utils.getViewBitmap(currentView);
                PicSayRoot.getInstance().setScreenBitmap(maskBitmap);

                PicSayRoot.getInstance().setMaskDrawable(mMaskView.getBackground());

                List<GalleryBean> list = mAdapter.getGalleryList();
                int nCurItem = mViewPager.getCurrentItem();
                // getRealItem, not getCurrentItem, indexes the list; the size check below keeps an
                // out-of-range value away from list.get.
                int nRealItem = mViewPager.getRealItem();
                Log.i("ROM_DEBUG", "nCurItem:" + String.valueOf(nCurItem) + "nRealItem:" + String.valueOf(nRealItem)
                        + "MaxPageScale:" + String.valueOf(mViewPager.getMaxPageScale()));

                if (nRealItem >= list.size()) {   // for safe.
                    break;
                }

                GalleryBean bean = list.get(nRealItem);
                if (bean == null) {
                    break;
                }

                // Without a proverb for this bean no share screen opens, though the snapshot and
                // mask were already stored in PicSayRoot.
                final Proverb proverbCur = bean.getProverbCur();
                if (proverbCur != null) {
                    String speak = proverbCur.getmRawItem();
                    String code = proverbCur.mLanguageCode;
                    // The text and language code travel as extras under the keys TEXT and CODE.
                    Intent intent = new Intent(getActivity(), ShareActivity.class);
                    intent.putExtra("TEXT", speak);
                    intent.putExtra("CODE", code);
                    startActivity(intent);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 101, preview button click report.
     */
    private void doReport4BtnPreviewClick() {
        // Counts one event under the preview id with a fixed label; it runs before any null check,
        // so every press is counted.
        StatService.onEvent(PicSayRoot.getInstance().getAppContext(),
                PSReport4BDDef.RPEVTID_BTN_PREVIEW,
                "EventLabal_BtbPreview_Click",
                1);
    }

    @Override
    public void onDestroy() {
        if (mAdapter != null) {
            mAdapter = null;
        }

        // Called on every destroy, whether or not a preview press stored a bitmap.
        PicSayRoot.getInstance().releaseBitmap();

        super.onDestroy();
    }
}
