package com.talviria.app.textimage.adapter;

import android.content.Context;

import com.talviria.app.textimage.beautyimg.ThumbnailCallback;
import com.talviria.app.textimage.beautyimg.ThumbnailItem;

import java.util.List;

/**
 * Horizontal thumbnail list of the canvas masks; chooses and reports positions like
 * ItemBgKuangAdapter (-1 when the choice is cleared).
 */
public class ItemMaskAdapter extends ItemBgKuangAdapter {

    public ItemMaskAdapter(Context context, List<ThumbnailItem> dataSet, ThumbnailCallback thumbnailCallback) {
        super(context, dataSet, thumbnailCallback);
    }
}
