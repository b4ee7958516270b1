/*
 * Shows a grid whose first cell opens the photo picker and whose other cells map, offset by one,
 * onto accessoriesList, which loadAccessories fills from the Accessories folder and then from
 * itemResources. A tap hands an ItemSource to the shared MainFragment.mainFragment and records the
 * entry as chooseObj. A long press opens a dialog whose buttons depend on whether the entry is on
 * the canvas and whether it is a custom one. A picked photo goes to MainFragment for cropping. The
 * public addOrDeleteAccessories inserts or removes a custom entry, keeping the list, the thumbnail
 * cache, the folder and the canvas in step. The adapter reads the list, chooseObj and thumbCache
 * on every redraw, so each change to them is followed by notifyDataSetChanged.
 */
package com.talviria.app.textimage.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.talviria.app.textimage.R;
import com.talviria.app.textimage.my.MyEasyPhotos;
import com.talviria.app.textimage.obj.AccessoriesObj;
import com.talviria.app.textimage.util.Bimp;
import com.talviria.app.textimage.util.FileUtils;
import com.talviria.app.textimage.util.GlideEngine;
import com.talviria.app.textimage.util.ToolUtils;
import com.talviria.app.textimage.widgt.CoolDialogView;
import com.talviria.app.textimage.widgt.ItemSource;
import com.talviria.app.textimage.widgt.SingleTouchView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 饰品页(第4页)：第一格从相册选图裁剪成自选饰品，其后是自选饰品(Accessories文件夹，新的在前)和内置饰品。
 * 点击把饰品添加到画布(MainFragment.addItem)，长按可切换选中、移除画布上的该饰品或删除自选饰品。
 */
public class CustomItemFragment extends Fragment {

    /**
     * Request code that ties the album started in chooseLocalImg to the result checked in
     * onActivityResult.
     */
    private final int PICK_REQUEST_CODE = 12;

    //内置饰品
    public static final int[] itemResources = new int[]{R.drawable.shiping_circle, R.drawable.shiping_square,
            R.drawable.shiping_triangle, R.drawable.shiping_star,
            R.drawable.shiping_diamond, R.drawable.shiping_heart};

    private GridView itemGrid;
    private ShiPingAdapter adapter;
    /**
     * Every grid entry except the picker cell; grid position p shows accessoriesList.get(p - 1),
     * so custom files come first, newest at index 0, then the built-ins.
     */
    private final List<AccessoriesObj> accessoriesList = new ArrayList<>();
    /**
     * Decoded thumbnails keyed by file path; addOrDeleteAccessories drops an entry so a file
     * replaced under the same path is decoded again.
     */
    private final Map<String, Bitmap> thumbCache = new HashMap<>();
    //最后点击添加的饰品
    private AccessoriesObj chooseObj;

    public CustomItemFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customitem_fg, null);
        itemGrid = (GridView) view.findViewById(R.id.shiping_gv);
        loadAccessories();
        adapter = new ShiPingAdapter();
        itemGrid.setAdapter(adapter);
        itemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the picker cell, so the list index is position minus one: position
                // 3 adds accessoriesList.get(2).
                if (position == 0) {
                    chooseLocalImg();
                } else {
                    addAccessoriesToCanvas(accessoriesList.get(position - 1));
                }
            }
        });
        itemGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The picker cell has no menu; returning true consumes the long press either way,
                // so no tap event follows it.
                if (position > 0) {
                    showItemMenu(accessoriesList.get(position - 1));
                }
                return true;
            }
        });
        return view;
    }

    /**
     * 自选饰品(新的在前)加内置饰品
     */
    private void loadAccessories() {
        // Cleared first so a second call rebuilds the list rather than appending to it.
        accessoriesList.clear();
        // listFiles returns null when the folder is missing or unreadable, which leaves only the
        // built-ins.
        File[] files = FileUtils.getFilesDirForFile(getActivity(), "Accessories").listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    // Arguments are reversed so larger timestamps sort first: a file modified at
                    // 200 comes before one modified at 100.
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }
            });
            for (File file : files) {
                // Lower-cased so PHOTO.JPG passes the extension test; folders and other file types
                // are skipped.
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".webp"))) {
                    AccessoriesObj accessoriesObj = new AccessoriesObj();
                    accessoriesObj.isCustomer = true;
                    accessoriesObj.customFile = file;
                    accessoriesList.add(accessoriesObj);
                }
            }
        }
        // Built-ins follow the custom entries in itemResources order and carry no file.
        for (int resourceId : itemResources) {
            AccessoriesObj accessoriesObj = new AccessoriesObj();
            accessoriesObj.resourceId = resourceId;
            accessoriesList.add(accessoriesObj);
        }
    }

    private void addAccessoriesToCanvas(AccessoriesObj accessoriesObj) {
        // Without the shared canvas fragment nothing happens, not even the highlight.
        if (MainFragment.mainFragment == null) return;
        ItemSource source;
        if (accessoriesObj.isCustomer) {
            // A custom file removed outside the app is reported, and its entry goes through the
            // delete path instead of being added.
            if (!accessoriesObj.customFile.exists()) {
                ToolUtils.showToast(getActivity(), "该饰品图片已不存在");
                addOrDeleteAccessories(false, accessoriesObj);
                return;
            }
            source = new ItemSource(accessoriesObj.customFile.getPath());
        } else {
            source = new ItemSource(accessoriesObj.resourceId);
        }
        MainFragment.mainFragment.addItem(source);
        // Set only after a successful add, so the adapter highlights the cell last placed on the
        // canvas.
        chooseObj = accessoriesObj;
        adapter.notifyDataSetChanged();
    }

    //从相册选图，选好后交给MainFragment裁剪为饰品
    private void chooseLocalImg() {
        // The result comes back to this fragment's onActivityResult under PICK_REQUEST_CODE.
        MyEasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.talviria.app.textimage.fileprovider")
                .setPuzzleMenu(false)
                .start(PICK_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            // Only the first picked photo is used; cropping is left to MainFragment.
            if (resultPhotos != null && resultPhotos.size() > 0 && MainFragment.mainFragment != null) {
                MainFragment.mainFragment.cropToShiPing(resultPhotos.get(0).uri);
            }
        }
    }

    /**
     * 画布上是否有该饰品
     */
    private boolean isOnCanvas(AccessoriesObj accessoriesObj) {
        MainFragment mainFragment = MainFragment.mainFragment;
        // With no canvas fragment or no bottom list the item counts as absent, which hides the
        // canvas buttons in showItemMenu.
        if (mainFragment == null || mainFragment.itemViewBottomList == null) return false;
        // Copied so bottom and top items are searched in one pass without changing MainFragment's
        // own list.
        List<SingleTouchView> touchViewList = new ArrayList<>(mainFragment.itemViewBottomList);
        touchViewList.addAll(mainFragment.itemViewTopList);
        for (SingleTouchView touchView : touchViewList) {
            ItemSource source = touchView.getResourceImgId();
            // Custom entries match by file path and built-ins by resource id; one matching copy on
            // the canvas is enough.
            if (accessoriesObj.isCustomer ? accessoriesObj.customFile.getPath().equals(source.imgPath)
                    : source.resourceId == accessoriesObj.resourceId) {
                return true;
            }
        }
        return false;
    }

    private void showItemMenu(final AccessoriesObj accessoriesObj) {
        final MainFragment mainFragment = MainFragment.mainFragment;
        boolean isOnCanvas = isOnCanvas(accessoriesObj);
        // A built-in that is not on the canvas would get an empty menu, so a hint is shown
        // instead.
        if (!isOnCanvas && !accessoriesObj.isCustomer) {
            ToolUtils.showToast(getActivity(), "点击即可添加到画布");
            return;
        }
        CoolDialogView dialog = new CoolDialogView();
        dialog.setNormalTextColor(R.color.base_title_bg);
        // The delete button below is added only for custom entries, so a custom accessory on the
        // canvas gets all three buttons.
        if (isOnCanvas) {
            dialog.addNormalButton("切换选中画布上的此饰品", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainFragment.setCurrentIdChoose(accessoriesObj);
                }
            }, 2);
            dialog.addNormalButton("移除画布上的此饰品", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainFragment.removeAllSingle(accessoriesObj);
                }
            }, 3);
        }
        if (accessoriesObj.isCustomer) {
            dialog.addNormalButton("删除此自选饰品", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addOrDeleteAccessories(false, accessoriesObj);
                }
            }, 4);
        }
        dialog.show(getActivity());
    }

    /**
     * 添加自选饰品(图片不在Accessories文件夹时复制进去，下次启动仍在列表中)，或删除它(同时移除画布上的该饰品)
     */
    public void addOrDeleteAccessories(boolean isAdd, AccessoriesObj accessoriesObj) {
        // A detached fragment has no context to find the folder, so the call does nothing.
        if (getActivity() == null) return;
        File dir = FileUtils.getFilesDirForFile(getActivity(), "Accessories");
        if (isAdd) {
            // An add with no file or a missing file changes nothing.
            if (accessoriesObj.customFile == null || !accessoriesObj.customFile.exists()) return;
            // A file outside Accessories is copied in under its own name; if the copy fails, the
            // entry keeps pointing at the original file.
            if (!dir.getAbsolutePath().equals(accessoriesObj.customFile.getAbsoluteFile().getParent())) {
                File copyFile = new File(dir, accessoriesObj.customFile.getName());
                if (copyFile(accessoriesObj.customFile, copyFile)) {
                    accessoriesObj.customFile = copyFile;
                }
            }
        } else if (MainFragment.mainFragment != null) {
            // A delete first takes every copy of the accessory off the canvas.
            MainFragment.mainFragment.removeAllSingle(accessoriesObj);
        }
        //列表中该图片原有的一项去掉，添加的放到最前
        for (int i = accessoriesList.size() - 1; i > -1; i--) {
            if (accessoriesList.get(i).isCustomer && accessoriesList.get(i).customFile.getPath().equals(accessoriesObj.customFile.getPath())) {
                accessoriesList.remove(i);
            }
        }
        // Dropping the cached thumbnail makes the next draw decode the file again.
        thumbCache.remove(accessoriesObj.customFile.getPath());
        if (isAdd) {
            // Index 0 is grid position 1, right after the picker cell.
            accessoriesList.add(0, accessoriesObj);
        } else if (dir.getAbsolutePath().equals(accessoriesObj.customFile.getAbsoluteFile().getParent())) {
            //只删除Accessories文件夹中的图片
            accessoriesObj.customFile.delete();
        }
        // adapter stays null until onCreateView has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private boolean copyFile(File from, File to) {
        // Creates the Accessories folder if needed before writing.
        to.getParentFile().mkdirs();
        try {
            return FileUtils.copy(new FileInputStream(from), to);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 画布重置后清除选中的饰品
     */
    public void clearChoose() {
        // Clearing chooseObj removes the highlight from every cell on the next draw.
        chooseObj = null;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 饰品左下角(设置)：旋转当前选中的饰品，isShowCopy时还可复制一个
     */
    public void showRotateImgDialog(Activity activity, boolean isShowCopy) {
        final MainFragment mainFragment = MainFragment.mainFragment;
        if (mainFragment == null) return;
        final SingleTouchView itemView = mainFragment.getSingleTouchView();
        // A view with no parent is no longer on the canvas, so it is treated like no selection.
        if (itemView == null || itemView.getParent() == null) {
            ToolUtils.showToast(activity, "请先点选画布上的一个饰品");
            return;
        }
        CoolDialogView dialog = new CoolDialogView();
        dialog.setNormalTextColor(R.color.base_title_bg);
        dialog.addNormalButton("向左旋转90°", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The degree is not wrapped: starting at 0, two left turns give -180.
                itemView.setImageDegree(itemView.getImageDegree() - 90);
            }
        }, 2);
        dialog.addNormalButton("向右旋转90°", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemView.setImageDegree(itemView.getImageDegree() + 90);
            }
        }, 3);
        if (isShowCopy) {
            dialog.addNormalButton("复制一个", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds a new canvas item from the same ItemSource as the selected one.
                    mainFragment.addItem(itemView.getResourceImgId());
                }
            }, 4);
        }
        dialog.show(activity);
    }

    /**
     * Decodes a file, requested at 256 by 256, once per path; a failed decode is not cached and is
     * tried again on each draw.
     */
    private Bitmap getThumb(File file) {
        Bitmap bitmap = thumbCache.get(file.getPath());
        if (bitmap == null) {
            bitmap = Bimp.decodeFile(file.getPath(), 256, 256);
            if (bitmap != null) {
                thumbCache.put(file.getPath(), bitmap);
            }
        }
        return bitmap;
    }

    class ShiPingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One more than the list for the picker cell: 2 custom files plus 6 built-ins give 9
            // cells.
            return accessoriesList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The picker cell has no data item.
            return position == 0 ? null : accessoriesList.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled, so each branch below resets the text, image and background a
            // reused view may still carry.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.frame_thumb_item, parent, false);
            }
            RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.rootrl);
            ImageView imageView = (ImageView) view.findViewById(R.id.item_iv);
            TextView textView = (TextView) view.findViewById(R.id.item_tv);
            if (position == 0) {
                imageView.setImageDrawable(null);
                textView.setText("+自选");
                rootLayout.setBackground(null);
                return view;
            }
            AccessoriesObj accessoriesObj = accessoriesList.get(position - 1);
            textView.setText("");
            if (accessoriesObj.isCustomer) {
                imageView.setImageBitmap(getThumb(accessoriesObj.customFile));
            } else {
                imageView.setImageResource(accessoriesObj.resourceId);
            }
            // Compared by identity, so only the exact object stored in chooseObj is highlighted.
            if (accessoriesObj == chooseObj) {
                rootLayout.setBackgroundResource(R.drawable.shapeframechoose_bg);
            } else {
                rootLayout.setBackground(null);
            }
            return view;
        }
    }
}
