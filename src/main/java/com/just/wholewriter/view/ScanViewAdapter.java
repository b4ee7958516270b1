/*
 * Supplies page views to ScanView. getView inflates an empty page layout, and addContent fills it
 * for a 1-based position from the shared TextPageInfo list. notifyDataSetChanged grows that same
 * list in place, either by putting earlier pages in front or by adding later pages at the end. It
 * then tells any attached ScanView, so that its current index still points at the same page after
 * the list shifts.
 */
package com.just.wholewriter.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.just.wholewriter.obj.TextPageInfo;
import com.just.wholewriter.utils.PixelUtil;
import com.talviria.app.textimage.R;

import java.util.ArrayList;
import java.util.List;

public class ScanViewAdapter extends PageAdapter {
    List<TextPageInfo> items ;
    Context context;
    ScanView scanView;
    AssetManager assetManager;
    int parentViewH;
    /**
     * Without a ScanView, notifyDataSetChanged still edits the list but sends no index updates.
     */
    public ScanViewAdapter(Context context, List<TextPageInfo> items){
        this.context = context;
        this.items = items;
        assetManager = context.getAssets();
    }

    public ScanViewAdapter(Context context, List<TextPageInfo> items,ScanView scanView){
        this.context = context;
        this.items = items;
        this.scanView = scanView;
        assetManager = context.getAssets();

    }
    public void setParentH(int parentH){
        parentViewH = parentH;
    }
    @Override
    public void addContent(View view, int position) {
        TextView positionTv =  view.findViewById(R.id.index);
        TextView totalTv = view.findViewById(R.id.total_tv);
        // Positions arrive 1-based, so position 1 shows items[0]. Any position outside
        // 1..getCount() leaves the view untouched.
        int index = position-1;

        if(index >=0 && index < getCount() ){

            if(items!=null && items.size() > 0) {
                CoolTextView coolTextView = (CoolTextView) view.findViewById(com.chad.library.R.id.content);
                // The text area is sized from a fixed 720 by 588 pixel box, less 20dp and 30dp
                // margins, with 16sp text.
                coolTextView.setTextItem(items.get(index).texts,PixelUtil.sp2px(16,context),
                        720-PixelUtil.dp2Pixel(20,context),588-PixelUtil.dp2Pixel(30,context),
                        true );

                System.out.println("addContent-----------------"+items.get(index).texts);
                totalTv.setText(items.get(index).totalPage+"   "+items.get(index).currentPage);

            }
            positionTv.setText(""+items.get(index).currentPage);
        }
    }
    public void notifyDataSetChanged(List<TextPageInfo> items, boolean isFirst){
        if(isFirst){
            // The old pages are copied aside before clearing so the new batch can go in front.
            // Prepending 3 pages to 5 gives 8, with the old first page now at index 3, hence the
            // index shift by items.size().
            List<TextPageInfo> data = new ArrayList<>();
            data.addAll(this.items);
            this.items.clear();
            this.items.addAll(items);
            this.items.addAll(data);
            if(scanView!=null) {
                scanView.addIndex(items.size());
                scanView.addPrePageNotify(scanView.getIndex() - items.size());
            }

        }else{
            this.items.addAll(items);
            if(scanView!=null)
                scanView.addNextPageNotify(scanView.getIndex(), items.size());

        }
    }
    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public View getView(){
        return LayoutInflater.from(context).inflate(R.layout.page_layout, null);
    }
}
