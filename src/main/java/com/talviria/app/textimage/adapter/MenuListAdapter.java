/*
 * Serves a fixed list of string resources as menu rows, inflating each row view once and rebinding
 * its text by position.
 */
package com.talviria.app.textimage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talviria.app.textimage.R;

/**
 * Rows of the slide menu, in the order SlideMainActivity.setMenuItemEvent handles them.
 */
public class MenuListAdapter extends BaseAdapter {

    /**
     * Row order is the contract, since positions are matched by index; inserting or reordering an
     * entry shifts every later position.
     */
    private static final int[] MENU_TEXTS = new int[]{
            R.string.menu_detailimg,
            R.string.menu_showimages,
            R.string.menu_help,
            R.string.menu_restart,
            R.string.menu_editimg,
            R.string.menu_goodapp,
            R.string.menu_shareapp,
            R.string.menu_setting
    };

    private Context context;

    public MenuListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return MENU_TEXTS.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resolved string, while getView binds the resource id directly.
        return context.getString(MENU_TEXTS[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false applies the row's layout parameters
            // without attaching it, since the list attaches rows itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_list_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.menu_item_tv);
        textView.setText(MENU_TEXTS[position]);
        return convertView;
    }
}
