/*
 * Lists the png and jpg images in the app's files directory in a grid. The user can open, share or
 * edit one image, or switch to a selection mode to choose and delete several. setInitView loads
 * the list once in onCreate and builds the adapter only when images exist; onResume refills that
 * same list object in place and redraws. The list in files is passed to the adapter, and each
 * entry's isChoosed flag holds its selection, which the item, select-all and delete handlers read
 * and write. The adapter's isShowCheck flag decides whether a tap toggles selection or opens the
 * action dialog.
 */
package com.talviria.app.textimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.share.cool.ShareUtils;
import com.talviria.app.textimage.adapter.ShowImageAdapter;
import com.talviria.app.textimage.fragments.EditImageObj;
import com.talviria.app.textimage.util.Bimp;
import com.talviria.app.textimage.util.FileComparator;
import com.talviria.app.textimage.util.FileUtils;
import com.talviria.app.textimage.util.ToolUtils;
import com.talviria.app.textimage.widgt.CoolDialogView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShowImageActivity extends Activity implements OnClickListener {
    GridView showImage ;
    TextView nullText ;
    Button  back ;
    Button editBtn ;
    TextView saveText ; 
    TextView deleteText ;
    LinearLayout editLayout ;
    /**
     * Image entries shown in the grid; null until setInitView runs, and afterwards the same list
     * object handed to the adapter, because onResume clears and refills it instead of assigning a
     * new one.
     */
    List<EditImageObj > files ;
    /**
     * Null when no images were found at load time, in which case no grid listeners are attached
     * and the edit, save and delete handlers return early.
     */
    ShowImageAdapter adapter ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showallimage);
        // The translucent status bar is requested only when ToolUtils.isMoreSDKVersion(19) returns
        // true; otherwise the window keeps its default flags.
        if(ToolUtils.isMoreSDKVersion(19)){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
        }
        showImage = (GridView ) findViewById(R.id.show_gv);
        nullText = (TextView) findViewById(R.id.null_tv);
        saveText = (TextView) findViewById(R.id.save_tv);
        saveText.setOnClickListener(this);
        deleteText = (TextView) findViewById(R.id.delete_tv);
        deleteText.setOnClickListener(this);
        editLayout = (LinearLayout) findViewById(R.id.editimg_ll);
        editBtn = (Button) findViewById(R.id.edit_btn);
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ShowImageActivity.this.finish();
            }
        });
        editBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // With no adapter there is no selection mode to toggle. Otherwise the button
                // caption, the edit bar and the adapter flag are flipped together so they stay in
                // step.
                if (adapter==null) {
                    return;
                }
                if (adapter.isShowCheck()) {
                    adapter.setShowCheck(false);
                    editBtn.setText(getResources().getString(R.string.edit));
                    editLayout.setVisibility(View.GONE);
                } else {
                    adapter.setShowCheck(true);
                    editBtn.setText(getResources().getString(R.string.cancel));
                    editLayout.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        });
        
        
        setInitView();
    }

    private void setInitView(){
        // A null list and an empty list are handled alike: the placeholder text shows, and no
        // adapter or click listeners are set up.
        files = getImageSource();
        if (files == null || files.size() == 0) {
            nullText.setVisibility(View.VISIBLE);
            nullText.setText(getResources().getString(R.string.havenopic));
        } else {
            nullText.setVisibility(View.GONE);
            adapter = new ShowImageAdapter(this, files,showImage);
            showImage.setAdapter(adapter);
            showImage.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // In selection mode a tap flips that entry's flag; otherwise it opens the
                    // action dialog for that position.
                    if (adapter.isShowCheck()) {
                        files.get(pos).isChoosed =  !files.get(pos).isChoosed ;
                        adapter.notifyDataSetChanged();
                    } else {
                        editImg(pos);
                    }
                }
            });
            
            // A long press toggles selection mode exactly as the edit button does, keeping
            // caption, edit bar and adapter flag in step.
            showImage.setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (adapter.isShowCheck()) {
                        adapter.setShowCheck(false);
                        editBtn.setText(getResources().getString(R.string.edit));
                        editLayout.setVisibility(View.GONE);
                    } else {
                        adapter.setShowCheck(true);
                        editBtn.setText(getResources().getString(R.string.cancel));
                        editLayout.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    // The long press is consumed, so no item click follows it.
                    return true;
                }
            });
        }
    }
    /**
     * Builds a three-button dialog for one image. Each listener reads files.get(pos) when the
     * button is pressed, so it uses whatever entry sits at that index at that moment.
     */
    private void editImg(final int pos){
        CoolDialogView dialog = new CoolDialogView();
        dialog.addNormalButton(getResources().getString(R.string.sharethispic), new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ShareUtils.getInstance(ShowImageActivity.this).shareSomethingByAccount(showImage, getResources().getString(R.string.sharethispic), getResources().getString(R.string.sharethispic), files.get(pos).imgFile.getPath(),false);
            }
        }, 3);
        dialog.addNormalButton(getResources().getString(R.string.showbigimg ), new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bimp.showDetailImg(ShowImageActivity.this, files.get(pos).imgFile.getPath());
            }
        }, 4);
        dialog.addNormalButton(getResources().getString(R.string.editimg), new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent  editIntent = new Intent(ShowImageActivity.this ,ChangeImgActivity.class);
                // The editor receives the absolute path of the chosen image under the "path"
                // extra.
                editIntent.putExtra("path",files.get(pos).imgFile.getAbsolutePath());
                startActivity(editIntent);
            }
        }, 5);
        dialog.show(this);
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
        // This runs only once the first load has created an adapter. Fresh entries replace the old
        // ones, so any selection flags are reset. The list is refilled in place, so the adapter
        // keeps drawing the same list object.
        if (adapter != null && files != null) {
            files.clear();
            files.addAll(getImageSource());
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Returns an empty list, never null, when storage is not mounted or the directory listing
     * comes back null.
     */
    private List<EditImageObj> getImageSource(){
        List<EditImageObj> files = new ArrayList<EditImageObj>();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = FileUtils.getFilesDir(this, "");
            File file = new File(path);
            // Creates the directory on first use, so that listFiles reads an existing directory.
            if (!file.exists()) {
                file.mkdirs();
            }
            File[] lists = file.listFiles();
            if (lists == null) {
                return files;
            }
            // Walks the listing from the end and keeps any path whose text ends in png or jpg. The
            // test is case-sensitive and needs no dot, so photo.PNG is skipped while a name like
            // xpng is kept.
            for (int i = lists.length - 1; i > -1; i--) {
                if (lists[i].getAbsolutePath().endsWith("png")
                        || lists[i].getAbsolutePath().endsWith("jpg")) {
                    EditImageObj  imageObj = new EditImageObj();
                    imageObj.imgFile = lists[i] ;
                    files.add(imageObj);
                }
            }
            // The final order comes from FileComparator, whatever order the loop above added the
            // entries in.
            Collections.sort(files, new FileComparator());
        }
    
        return files;
    }
    @Override
    public void onClick(View v) {
        // With no images there is no adapter and nothing to choose or delete.
        if (adapter == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.save_tv) {
            // The save text doubles as a select-all toggle. Its current caption decides the
            // action: while it reads the allchoose string, a press selects all and switches the
            // caption; any other caption clears the selection.
            if (saveText.getText().toString().equals(getResources().getString(R.string.allchoose))) {
                setAllChoose();
                saveText.setText(getResources().getString(R.string.cancleallchoose));
            } else {
                cancelAllChoose();
                saveText.setText(getResources().getString(R.string.allchoose));
            }
        } else if (id == R.id.delete_tv) {
            adapter.deleteChooseImgs();
            // After the adapter deletes the chosen images, the placeholder text is shown again
            // once files holds no entries.
            if (files.size() == 0) {
                nullText.setVisibility(View.VISIBLE);
                nullText.setText(getResources().getString(R.string.havenopic));
            }
        }
    }

    /**
     * Marks every entry as chosen and redraws. cancelAllChoose below runs the same loop with
     * false.
     */
    private void setAllChoose() {
        if (files == null) {
            return;
        }
        for (int i = 0 ; i < files.size() ;i++) {
            files.get(i).isChoosed =  true;
        } 
        adapter.notifyDataSetChanged();
    }

    private void cancelAllChoose() {
        if (files == null) {
            return;
        }
        for (int i = 0 ; i < files.size() ;i++) {
            files.get(i).isChoosed =  false;
        }
        adapter.notifyDataSetChanged();
    }
}
