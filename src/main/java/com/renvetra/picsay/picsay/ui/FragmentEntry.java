/*
 * Entry screen with two actions: the gallery button starts the system image picker for a result,
 * and the camera icon opens the manual proverb-input screen. When the picker returns,
 * onActivityResult resolves the chosen Uri to a file path. If that path is non-empty, it asks the
 * hosting MainActivity to switch to the gallery fragment with that path. onActivityResult acts
 * only on PHOTO_REQUEST_GALLERY; any other request code, PHOTO_REQUEST_TAKE included, has no
 * effect there.
 */
package com.renvetra.picsay.picsay.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvetra.picsay.picsay.MainActivity;
import com.renvetra.picsay.picsay.R;
import com.renvetra.picsay.picsay.framework.PicSayRoot;
import com.renvetra.picsay.picsay.misc.GetPathFromUri4kitkat;

public class FragmentEntry extends Fragment {

    public static final String TAG = "FragmentEntry";
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_TAKE = 3;// 拍照

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_entry, container, false);
        viewRoot.findViewById(R.id.btn_select_from_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFromGallery();
            }
        });

        viewRoot.findViewById(R.id.iv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * test. go to input
                 */
                final Context appContext = PicSayRoot.getInstance().getAppContext();
                // Started from the application context, so in a new task; any exception from
                // startActivity is only logged, and the click then does nothing.
                Intent intentGoto = new Intent(appContext, Activity4InputProverbDB.class);
                intentGoto.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    appContext.startActivity(intentGoto);
                } catch (Exception e) {
                    Log.i("ROM_DEBUG", e.toString());
                }
            }
        });
        return viewRoot;
    }

    private void openCamera() {
        // Sends no output location extra, so what comes back is whatever the camera app puts in
        // the result.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(intent, PHOTO_REQUEST_TAKE);
    }

    //调用系统相册选择图片
    public void selectFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY: {//访问相册完成回调
                Context context = PicSayRoot.getInstance().getAppContext();
                // A cancelled pick typically returns null data, so this test, not resultCode, is
                // what skips it; a null app context also skips the step.
                if (data != null && context != null) {
                    Uri imageUri = data.getData();

                    // The Uri becomes a filesystem path because switch2GalleryFragment takes a
                    // path string; a null or empty result means no path was found, and nothing
                    // happens.
                    String strImageFilePath = GetPathFromUri4kitkat.getPath(context, imageUri);

                    if (!TextUtils.isEmpty(strImageFilePath)) {
                        // getActivity returns null once the fragment is detached, and the switch
                        // is then skipped; the cast requires the host to be MainActivity.
                        MainActivity activity = (MainActivity) getActivity();
                        if (activity != null) {
                            activity.switch2GalleryFragment(strImageFilePath);
                        }
                    }

                }
            }
            break;
        }
    }
}
