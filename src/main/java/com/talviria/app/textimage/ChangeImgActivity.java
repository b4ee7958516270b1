/*
 * Has no layout of its own. It either uses the given path at once, or opens the EasyPhotos picker
 * and waits for its result. Both routes end in setEditBg, which hands the URI to the static
 * MainFragment instance and always finishes this screen.
 */
package com.talviria.app.textimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.talviria.app.textimage.fragments.MainFragment;
import com.talviria.app.textimage.util.ToolUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 编辑图片：把extra "path"的图片（没有path时从相册选一张）设为编辑页的背景，然后回到编辑页
 */
public class ChangeImgActivity extends Activity {

    /**
     * Links the picker's result back to this screen in onActivityResult.
     */
    private final int LOCAL_REQUEST_CODE = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        if (!ToolUtils.isNullOrEmpty(path)) {
            setEditBg(Uri.fromFile(new File(path)));
        } else if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, EasyPhotosActivity.class), LOCAL_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOCAL_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // The picker returns its photos under this key; only the first one is used.
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (resultPhotos != null && resultPhotos.size() > 0) {
                setEditBg(resultPhotos.get(0).uri);
                return;
            }
        }
        // A cancel, a different request code or an empty list just closes the screen.
        finish();
    }

    //设为编辑页背景并回到编辑页
    private void setEditBg(Uri uri) {
        MainFragment mainFragment = MainFragment.mainFragment;
        // Needs a live fragment with a view, and setImageBg must report success; otherwise the
        // user sees the failure toast.
        if (mainFragment != null && mainFragment.getView() != null && mainFragment.setImageBg(uri)) {
            Intent intent = new Intent(this, SlideMainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing SlideMainActivity to the front and
            // reuses it, closing any screens above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            ToolUtils.showToast(this, "图片打开失败，请稍后再试");
        }
        finish();
    }
}
