package com.just.wholewriter.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.wholewriter.obj.TextPageInfo;
import com.talviria.app.textimage.R;

import java.util.List;

/**
 * ScanView adapter over text pages: each page is a newpage_layout holding one CoolTextView.
 */
public class ScanTextViewAdapter extends PageAdapter {
    private Context context;
    private List<TextPageInfo> items;
    private int textSize, width, height;

    public ScanTextViewAdapter(Context context, List<TextPageInfo> items, int textSize, int width, int height) {
        this.context = context;
        this.items = items;
        this.textSize = textSize;
        this.width = width;
        this.height = height;
    }

    @Override
    public void addContent(View view, int position) {
        if (position < 1 || position > getCount()) {
            return;
        }
        TextPageInfo page = items.get(position - 1);
        LinearLayout contentLL = view.findViewById(R.id.content_ll);
        contentLL.removeAllViews();
        contentLL.addView(new CoolTextView(context, page.texts, textSize, width, height, 6, 6,
                page.isFirstIndentation, true), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((TextView) view.findViewById(R.id.index)).setText("" + page.currentPage);
        ((TextView) view.findViewById(R.id.total_tv)).setText("" + page.totalPage);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView() {
        return LayoutInflater.from(context).inflate(R.layout.newpage_layout, null);
    }
}
