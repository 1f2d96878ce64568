/*
 * Shows a full-screen preview built from PicSayRoot's mask drawable and screen bitmap. It speaks
 * the text from the launching intent with a female voice chosen by the intent's language code, and
 * offers a share button. Tapping the content image closes the activity. Tapping share starts a
 * background thread that downloads a fixed image through DownloadFileSF. initView must bind the
 * three image views before initData dereferences them.
 */
package com.renvetra.picsay.picsay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.renvetra.picsay.picsay.framework.PicSayRoot;
import com.renvetra.picsay.picsay.net.DownloadFileSF;
import com.renvetra.picsay.picsay.utils.SpeakUtils;

public class ShareActivity extends Activity implements View.OnClickListener {

    private ImageView mMaskView;
    private ImageView mContentView;
    private ImageView mShareView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        initView();
        initData();
    }

    private void initData() {

        Intent intent = getIntent();
        // speak becomes null when the intent has no TEXT extra. languageCode stays as set here when
        // CODE is missing, and is trimmed otherwise.
        String speak = "";
        String languageCode = "";
        if (intent != null) {
            speak = intent.getStringExtra("TEXT");
            String code = intent.getStringExtra("CODE");
            if (code != null) {
                languageCode = code.trim();
            }
        }

        mMaskView.setBackground(PicSayRoot.getInstance().getMaskDrawable());
        mContentView.setImageBitmap(PicSayRoot.getInstance().getScreenBitmap());

        // 语音转换
        String voiceId = SpeakUtils.getInstance().getVoiceId(languageCode, SpeakUtils.FEMALE);
        // The player is prepared before speak is called, on every creation; speak may be null here
        // when TEXT was absent, and is passed on as is.
        SpeakUtils.getInstance().prepareMediaPlayer();

        SpeakUtils.getInstance().speak(voiceId, speak);
        Log.e("DEV_TRACE", "[initData] voiceId =" + voiceId + ", speak = " + speak);
        mShareView.setOnClickListener(this);

    }

    private void initView() {
        mMaskView = findViewById(R.id.iv_maskView);
        mContentView = findViewById(R.id.iv_contentView);
        mShareView = findViewById(R.id.iv_shareView);

        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the share view is routed here; the content view has its own listener, which closes
        // the activity.
        if(null != view) {
            switch (view.getId()) {
                case R.id.iv_shareView: {
                    doDownloadInThread();
                    break;
                }
            }
        }
    }

    private void doDownloadInThread() {
        // The download runs off the UI thread, and each tap starts a new thread, so repeated taps
        // run overlapping downloads to the same destination name.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String strUrl = "http://ubmcmm.baidustatic.com/media/v1/0f000cuQgQDGbgDlFkZR2s.jpg";
                String strDestFName = "aaa.jpg";
                String strPath = "";

                DownloadFileSF.downFile(strUrl, strPath, strDestFName);
            }
        }).start();
    }
}
