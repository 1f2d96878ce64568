/*
 * Hosts two content pages, an entry page and a gallery page, by swapping fragments in one frame.
 * It records the visible page in mCurPageId, which back-press handling and state saving both read.
 * The activity also owns a Handler on the main looper. Other code reaches it through
 * sendMessageToMainLooperHandle or getmHandle. The handler unpacks matcher results from msg.obj
 * and runs their callbacks on the UI thread. onCreate reports an alive event, builds the handler,
 * and switches in the entry page only on a fresh start.
 */
package com.renvetra.picsay.picsay;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.renvetra.picsay.picsay.env.PicSayEnvCfg;
import com.renvetra.picsay.picsay.reports.PSReport4BDDef;
import com.renvetra.picsay.picsay.ui.FragmentEntry;
import com.renvetra.picsay.picsay.ui.FragmentGallery;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    public static final int PAGE_ID_UNKNOWN = 0;
    public static final int PAGE_ID_ENTRY = 1;
    public static final int PAGE_ID_GALLERY = 2;

    private Handler mHandle = null;
    /**
     * Set by each switch call, saved under "page" in onSaveInstanceState and read back in
     * onCreate; onBackPressed uses it to choose between going back to entry and finishing.
     */
    private int mCurPageId = PAGE_ID_UNKNOWN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs on every onCreate, so a recreated activity sends the alive event again.
        doReportALive();

        // The handler is created here, before the entry page is switched in at the end of
        // onCreate.
        initHandle();
        initUI();
        initData();

        fillData2UI();
        // A recreated activity keeps the page that its fragment manager restores.
        if (savedInstanceState == null) {
            switch2EntryFragment();
        } else {
            mCurPageId = savedInstanceState.getInt("page", PAGE_ID_UNKNOWN);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page", mCurPageId);
    }

    private void doReportALive() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("from", "Launcher");
        StatService.onEvent(this.getApplicationContext(), PSReport4BDDef.RPEVTID_ALIVE, "PSLabelName_ALive", 1, map);
    }

    private void initHandle() {
        if(null == mHandle) {
            // Bound to the main looper, so the callbacks below run on the UI thread whichever
            // thread sends the message.
            mHandle = new Handler(getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch(msg.what) {
                        // A success message must carry a DoMatcherProverbSuccess in obj, and a
                        // failure message a DoMatcherProverbFailed; any other object type throws
                        // ClassCastException. A null payload or callback is dropped silently.
                        case PicSayEnvCfg.MSGID_DOMATCHPROVERB_SUCCESS: {
                            PicSayEnvCfg.DoMatcherProverbSuccess param = (PicSayEnvCfg.DoMatcherProverbSuccess)(msg.obj);
                            if(param != null && param.mCallBack != null) {
                                param.mCallBack.onResult(param.mstrImagePath, param.mListProverb);
                            }

                            break;
                        }
                        case PicSayEnvCfg.MSGID_DOMATCHPROVERB_FAILED: {
                            PicSayEnvCfg.DoMatcherProverbFailed param = (PicSayEnvCfg.DoMatcherProverbFailed)(msg.obj);
                            if(param != null && param.mCallBack != null) {
                                param.mCallBack.onError(param.mstrImagePath, param.mnErrCode);
                            }

                            break;
                        }
                    }

                    // Returning false lets the Handler go on to its own handleMessage, which a
                    // plain Handler leaves empty.
                    return false;
                }
            });
        }
    }

    private void initData() {

    }

    private void initUI() {

    }

    private void fillData2UI() {

    }

    public void switch2EntryFragment() {
        FragmentEntry newFragment = new FragmentEntry();
        switchContentFragment(newFragment, "FragmentEntry", null);
        mCurPageId = PAGE_ID_ENTRY;
    }

    /**
     * A null or empty path ignores the call, leaving the current page and mCurPageId unchanged;
     * otherwise the path reaches the new fragment as the "image" argument.
     */
    public void switch2GalleryFragment(String strImagePath) {
        if (!(TextUtils.isEmpty(strImagePath))) {
            FragmentGallery newFragment = new FragmentGallery();

            Bundle bd = new Bundle();
            bd.putString("image", strImagePath);
            newFragment.setArguments(bd);

            switchContentFragment(newFragment, "FragmentGallery", bd);
            mCurPageId = PAGE_ID_GALLERY;
        }
    }

    /**
     * Any fragment already found under fTag is removed, then the new one replaces whatever fills
     * content_frame. Each switch is added to the back stack without a name, and commit schedules
     * the transaction rather than running it at once.
     */
    private void switchContentFragment(Fragment newFragment, String fTag, Bundle bd) {
        FragmentManager fgmtMgr = getFragmentManager();
        FragmentTransaction ft = fgmtMgr.beginTransaction();

        Fragment destFragment = fgmtMgr.findFragmentByTag(fTag);
        if (destFragment != null) {
            ft.remove(destFragment);
        }

        ft.replace(R.id.content_frame, newFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // Back from the gallery does not pop the stack; it commits another entry switch. From the
        // entry page, or from an unknown page, back finishes the activity.
        if(mCurPageId == PAGE_ID_GALLERY) {
            switch2EntryFragment();
        }
        else {
            finish();
        }
    }

    public int getCurPageId() {
        return mCurPageId;
    }

    public void sendMessageToMainLooperHandle(Message msg) {
        // Null only before onCreate has run initHandle; in that case the message is dropped and an
        // error is logged.
        if(null != mHandle) {
            mHandle.sendMessage(msg);
        }
        else {
            Log.e("ROM_DEBUG", "mHandle == null. sendMessageToMainLooperHandle");
        }
    }

    public Handler getmHandle() {
        return mHandle;
    }
}
