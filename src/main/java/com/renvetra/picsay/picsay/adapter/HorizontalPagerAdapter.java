/*
 * Builds one ViewPager page per GalleryBean. Each page inflates the item layout, shows the bean's
 * next proverb with a status label, and loads the image with Glide. It also asks
 * PicSayMatcherEngine for proverbs matching the image path, handing it MainActivity's handler. A
 * result is kept only if its path still equals the bean's path; it is then stored in the bean and
 * shown. Tapping either text view steps to the bean's next proverb. The context must be a
 * MainActivity, because instantiateItem casts it.
 */
package com.renvetra.picsay.picsay.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvetra.picsay.picsay.MainActivity;
import com.renvetra.picsay.picsay.R;
import com.renvetra.picsay.picsay.logic.PicSayMatcherEngine;
import com.renvetra.picsay.picsay.misc.PicSayHelper;
import com.renvetra.picsay.picsay.model.GalleryBean;
import com.renvetra.picsay.picsay.model.Proverb;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class HorizontalPagerAdapter extends PagerAdapter {
    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    private View mCurrentView = null;

    /**
     * Held as passed rather than copied, so changes the caller makes to the list show up after
     * notifyDataSetChanged.
     */
    private List<GalleryBean> mGalleryList = null;

    public HorizontalPagerAdapter(Context context, List<GalleryBean> beanList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mGalleryList = beanList;
    }

    public synchronized List<GalleryBean> getGalleryList() {
        return mGalleryList;
    }

    @Override
    public synchronized int getCount() {
        return mGalleryList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and re-create every page on notifyDataSetChanged,
        // so each rebuilt page sends a fresh match request.
        return POSITION_NONE;
    }

    @Override
    public synchronized Object instantiateItem(ViewGroup container, int position) {
        final View v = mLayoutInflater.inflate(R.layout.item, container, false);

        final GalleryBean bean = mGalleryList.get(position);
        final TextView poetry = v.findViewById(R.id.txt_poetry);
        final TextView trans = v.findViewById(R.id.txt_trans);
        final TextView tvStatus = v.findViewById(R.id.tv_status);
        String path = bean.getPath();

        // Text and status are filled only when the bean already yields a proverb; otherwise the
        // views keep their layout text until the matcher answers or the user taps.
        final Proverb gProverb = bean.getProverbNext();
        if(null != gProverb) {
            setText(poetry, trans, gProverb);
            tvStatus.setText(getMatchStatus(bean));
        }

        // 点击切换
        poetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Proverb proverb = bean.getProverbNext();

                if (proverb != null) {
                    setText(poetry, trans, proverb);
                    tvStatus.setText(getMatchStatus(bean));
                }
            }
        });
        trans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Proverb proverb = bean.getProverbNext();
                if (proverb != null) {
                    setText(poetry, trans, proverb);
                    tvStatus.setText(getMatchStatus(bean));
                }
            }
        });

        //添加图象处理回调的监听
        PicSayMatcherEngine.getInstance().getMatchProverb(path, new PicSayMatcherEngine.IMatcherResultCallback() {
            @Override
            public void onResult(String strImagePath, List<Proverb> listProverb) {
                if(null != listProverb && null != strImagePath) {
                    String strBeanPath = bean.getPath();
                    if(null != strBeanPath) {
                        // Guards against a result for a different image. For example, with bean
                        // path "/a/1.jpg" and a result for "/a/2.jpg", compareTo is nonzero, so
                        // the result is only logged and the page is left alone.
                        if(strBeanPath.compareTo(strImagePath) != 0) {
                            Log.i("ROM_DEBUG", "Path Not Match!!! \nbeanPath:" + strBeanPath + "\nimagePath:" + strImagePath);
                            return;
                        }

                        // The matched list is stored first, so the following getProverbNext reads
                        // from it; a null proverb is handled inside setText by logging.
                        bean.setMatchedProverbs(listProverb);
                        Proverb proverb = bean.getProverbNext();
                        setText(poetry, trans, proverb);
                        tvStatus.setText(getMatchStatus(bean));
                    }
                }
            }

            @Override
            public void onError(String strImagePath, int nErrCode) {
                // Errors are only logged; the page keeps whatever proverb and status it already
                // shows.
                Log.i("ROM_DEBUG", "enter MatchProverb onError()");
            }
        }, ((MainActivity)mContext).getmHandle());

        // Each text view is tagged with its page position; nothing in this adapter reads the tag
        // back.
        poetry.setTag(position);
        trans.setTag(position);

        ImageView img = v.findViewById(R.id.img_item);
        // Glide scales the image to 1080x920 and centre-crops it; RESULT caches that transformed
        // image on disk, not the source file.
        Glide.with(mContext)
                .load(path)
                .override(1080, 920)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(img);
        container.addView(v);

        return v;
    }

    /**
     * STATUS_MATCH_LOOPER gives "[M]" plus the file name, and STATUS_GENERAL_LOOPER gives "[G]"
     * plus the file name. A null file name counts as empty. A null bean or any other status gives
     * "U".
     */
    private static String getMatchStatus(GalleryBean bean) {
        String ret = "U";
        if(null == bean) {
            return ret;
        }
        else {
            int nStatus = bean.getCurLooperStatus();
            switch(nStatus) {
                case GalleryBean.STATUS_MATCH_LOOPER: {
                    String strFName = PicSayHelper.path2FileName(bean.getPath());
                    if(null == strFName) {
                        strFName = "";
                    }
                    ret = "[M]" + strFName;

                    break;
                }
                case GalleryBean.STATUS_GENERAL_LOOPER: {
                    String strFName = PicSayHelper.path2FileName(bean.getPath());
                    if(null == strFName) {
                        strFName = "";
                    }
                    ret = "[G]" + strFName;

                    break;
                }
            }
        }

        return ret;
    }

    private void setText(TextView poetry, TextView trans, Proverb proverb) {
        // A null proverb is logged and both text views keep their current text.
        if(null == proverb) {
            Log.i("ROM_DEBUG", "in setText, proverb == null");
        }
        else {
            poetry.setText(proverb.getmRawItem());
            trans.setText(proverb.getmLocalItem());
        }
    }

    @Override
    public synchronized void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Records the page ViewPager marks as primary, so getCurrentView returns null until the
        // first call.
        mCurrentView = (View) object;
    }

    public View getCurrentView() {
        return mCurrentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own root view, so this is an identity check between the
        // two.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
