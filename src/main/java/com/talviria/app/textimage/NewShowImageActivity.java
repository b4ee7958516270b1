/*
 * Shows the app's own saved images in a one-column list and lets the user share, view, edit or
 * delete them. onCreate wires the views and buttons, then initData asks the shared AlbumModel to
 * query the album; its callback runs setInitView on the UI thread. setInitView keeps only photos
 * from the first album item whose names start with the app name, and hands photoList to the
 * adapter. The single-image dialog and the batch delete both remove entries from that same
 * photoList and then call photosAdapter.change(). The adapter reports taps and check-mode changes
 * back through onPhotoClick and onSelectorChanged.
 */
package com.talviria.app.textimage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.models.album.AlbumModel;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.setting.Setting;
import com.huantansheng.easyphotos.utils.Color.ColorUtils;
import com.huantansheng.easyphotos.utils.system.SystemUtils;
import com.share.cool.ShareUtils;
import com.talviria.app.textimage.fragments.EditImageObj;
import com.talviria.app.textimage.my.MyPhotosAdapter;
import com.talviria.app.textimage.util.Bimp;
import com.talviria.app.textimage.util.FileComparator;
import com.talviria.app.textimage.util.FileUtils;
import com.talviria.app.textimage.util.ToolUtils;
import com.talviria.app.textimage.widgt.CoolDialogView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the app's own images from the album. Tapping one opens a dialog to share, view, delete or
 * edit it; a long press switches to choosing rows to delete together.
 */
public class NewShowImageActivity extends AppCompatActivity implements View.OnClickListener, MyPhotosAdapter.OnClickListener {
    /**
     * Shared AlbumModel instance, set in initData and read again in setInitView once the query has
     * finished.
     */
    private AlbumModel albumModel;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView rvPhotos;

    //相册列表
    private ArrayList<Photo> photoList=new ArrayList<Photo>();
    Button back;
    /**
     * Stays null until setInitView runs with a non-empty album, which is why onClick checks it
     * first.
     */
    private MyPhotosAdapter photosAdapter;
    TextView saveText;
    TextView deleteText;
    TextView nullText;
    /**
     * Holds the select-all and delete controls, and is visible only while the adapter is in check
     * mode.
     */
    LinearLayout editLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shownewallimage);
        hideActionBar();
         adaptationStatusBar();
        if (ToolUtils.isMoreSDKVersion(Build.VERSION_CODES.KITKAT)) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        nullText = (TextView) findViewById(R.id.null_tv);
        saveText = (TextView) findViewById(R.id.save_tv);
        saveText.setOnClickListener(this);
        deleteText = (TextView) findViewById(R.id.delete_tv);
        deleteText.setOnClickListener(this);
        editLayout = (LinearLayout) findViewById(R.id.editimg_ll);
        back=(Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewShowImageActivity.this.finish();
            }
        });
        // Runs last, so every listener is in place before the album query is started.
        initData();
    }
    /**
     * 隐藏ActionBar
     */
    private void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }
    }

    /**
     * 适配Android 6.0以上状态栏颜色问题
     */
    private void adaptationStatusBar() {
        // A transparent window colour is first replaced by colorPrimaryDark. If the resulting
        // colour is white, the library switches the status bar to dark content so the icons stay
        // visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            int statusBarColor = window.getStatusBarColor();
            if (statusBarColor == Color.TRANSPARENT) {
                statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark);
            }
            if (ColorUtils.isWhiteColor(statusBarColor)) {
                SystemUtils.getInstance().setStatusDark(this, true);
            }
        }
    }

    private void initData() {
        // setInitView touches views, so the callback posts it to the UI thread; runOnUiThread runs
        // it at once if already on that thread.
        AlbumModel.CallBack callBack = new AlbumModel.CallBack() {
            @Override
            public void onAlbumWorkedCallBack() {
                NewShowImageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setInitView();
                    }
                });
            }

        };
        albumModel = AlbumModel.getInstance();
        albumModel.query(this, callBack);
    }

    private void setInitView() {
        // With an empty album only a toast is shown, and rvPhotos and photosAdapter stay null.
        if (albumModel.getAlbumItems().isEmpty()) {
            Toast.makeText(this, R.string.no_photos_easy_photos, Toast.LENGTH_LONG).show();
            return;
        }

        rvPhotos = (RecyclerView) findViewById(R.id.rv_photos);
        // Clearing first keeps a repeated callback from adding the same photos twice.
        photoList.clear();
        photoList.addAll(albumModel.getCurrAlbumItemPhotos(0));
        int photoSize=photoList.size();
        // Walks backwards so that removing index i leaves the lower, unvisited indices in place.
        // For example, with three photos where only index 1 has the app-name prefix: i=2 is
        // removed, i=1 is kept, and i=0 is removed, leaving one entry. Photos with a null name are
        // removed too.
        for(int i=photoSize-1;i>-1;i--) {
            if(photoList.get(i).name!=null && photoList.get(i).name.startsWith(getString(R.string.app_name))){
                System.out.println("图片："+"Path:"+photoList.get(i).path+" "+"Uri:"+photoList.get(i).uri+" "+"名称："+photoList.get(i).name+" "+"宽高："+photoList.get(i).width+"X"+photoList.get(i).height);
            }else{
                photoList.remove(i);
            }

        }
        photosAdapter = new MyPhotosAdapter(this, photoList, this);

        LinearLayoutManager llm=new LinearLayoutManager(this);
        gridLayoutManager = new GridLayoutManager(this, 1);

        // Position 0 takes the full span count when Setting reports a photos ad; with a span count
        // of 1, every position gets one span either way.
        if (Setting.hasPhotosAd()) {
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == 0) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }

        rvPhotos.setLayoutManager(llm);
        rvPhotos.setAdapter(photosAdapter);
    }
    /**
     * pos indexes photoList. Each button reads photoList.get(pos) when it is tapped, so the entry
     * at pos is whatever the list holds at that moment, not necessarily the photo that was tapped.
     * The numbers passed with each button are handed to CoolDialogView unchanged.
     */
    private void editImg(final int pos){
        final CoolDialogView coolDialogView = new CoolDialogView();
        coolDialogView.addNormalButton(getResources().getString(R.string.sharethispic), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoList.get(pos) instanceof Photo) {
                    ShareUtils.getInstance(NewShowImageActivity.this).shareSomethingByAccount(rvPhotos, getResources().getString(R.string.sharethispic), getResources().getString(R.string.sharethispic), photoList.get(pos).path, false);
                }
            }
        }, 3);
        coolDialogView.addNormalButton(getResources().getString(R.string.showbigimg), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoList.get(pos) instanceof Photo) {
                    Bimp.showDetailImg(NewShowImageActivity.this, photoList.get(pos).path);
                }
            }
        }, 4);
        coolDialogView.addNormalButton(getResources().getString(R.string.deleteimg), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is deleted before its row is removed at pos, and the adapter is
                // refreshed only afterwards.
                if (photoList.get(pos) instanceof Photo) {
                    FileUtils.deleteImage(NewShowImageActivity.this, photoList.get(pos));
                    photoList.remove(pos);
                    photosAdapter.change();
                }
            }
        }, 6);
        coolDialogView.addNormalButton(getResources().getString(R.string.editimg), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoList.get(pos) instanceof Photo) {
                    // The edit screen receives the image's file path under the extra key "path".
                    Intent intent = new Intent(NewShowImageActivity.this, ChangeImgActivity.class);
                    intent.putExtra("path", photoList.get(pos).path);
                    startActivity(intent);
                }
            }
        }, 5);
        coolDialogView.show(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Collects png and jpg files from the app's files directory, but only when external storage is
     * mounted; otherwise the list comes back empty.
     */
    private List<EditImageObj> getImageSource() {

        List<EditImageObj> find_files = new ArrayList();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            String path = FileUtils.getFilesDir(this,"");
            File imgDir = new File(path);
            // Creates the directory if it is missing, so a first run lists an empty folder rather
            // than failing.
            if (!imgDir.exists()) {
                imgDir.mkdirs();
            }

            File[] list = imgDir.listFiles();
            // listFiles returns null if the path can't be read as a directory, so the method
            // returns the empty list.
            if(list==null){
                return find_files;
            }else {
                int fileSize = list.length;
                for (int i = fileSize - 1; i > -1; i--) {
                    // The match is a case-sensitive suffix with no dot, so "a.PNG" is skipped
                    // while any path ending in the letters png or jpg is kept.
                    if(list[i].getAbsolutePath().endsWith("png") || list[i].getAbsolutePath().endsWith("jpg")) {
                        EditImageObj editObj=new EditImageObj();
                        editObj.imgFile = list[i];
                        find_files.add(editObj);
                    }
                }
                // FileComparator sets the final order, so the backward loop above has no effect on
                // how the entries end up ordered.
                Collections.sort(find_files, new FileComparator());
            }
        }

        return find_files;
    }

    @Override
    public void onClick(View v) {
        // With an empty album there is no adapter and nothing to choose or delete.
        if (photosAdapter == null) {
            return;
        }
        if (v.getId() == R.id.save_tv) {
            // The button's own label holds the state: each click chooses every row or none and
            // switches it between allchoose and cancleallchoose.
            if(saveText.getText().toString().equals(getResources().getString(R.string.allchoose))){
                photosAdapter.setAllChoose(true);
                saveText.setText(getResources().getString(R.string.cancleallchoose));
            }else{
                photosAdapter.setAllChoose(false);
                saveText.setText(getResources().getString(R.string.allchoose));
            }
        } else if (v.getId() == R.id.delete_tv) {
            // Deletes the files of the chosen rows, then the rows.
            for (Photo photo : photosAdapter.getChoosePhotos()) {
                FileUtils.deleteImage(this, photo);
                photoList.remove(photo);
            }
            // The adapter is refreshed once, after all chosen photos have been removed, rather
            // than once per photo.
            photosAdapter.change();
        }
    }

    @Override
    public void onCameraClick() {

    }

    @Override
    public void onPhotoClick(int position, int realPosition) {
        // realPosition, not position, is used as the index into photoList; both values are printed
        // for the click.
        editImg(realPosition);
        System.out.println("图片被点击：   "+position+"    "+realPosition);
    }

    @Override
    public void onSelectorOutOfMax(Integer maxSelector) {

    }

    @Override
    public void onSelectorChanged() {
        // A long press on a row switches check mode; the select-all / delete bar follows it.
        if (photosAdapter.isShowCheck()) {
            editLayout.setVisibility(View.VISIBLE);
        } else {
            editLayout.setVisibility(View.GONE);
            // Leaving check mode resets the label, so the next select-all click starts by choosing
            // every row.
            saveText.setText(getResources().getString(R.string.allchoose));
        }
    }
}
