package com.just.wholewriter.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Text field that shows the chosen entry of a list; a tap opens the list, and choosing an entry
 * shows it and tells the OnItemSelectedListener.
 */
public class NiceSpinner extends TextView {
    private List<String> dataList = new ArrayList<>();
    private AdapterView.OnItemSelectedListener listener;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext())
                        .setItems(dataList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setSelectedIndex(which);
                            }
                        }).show();
            }
        });
    }

    /** Shows the first entry until another one is chosen. */
    public void attachDataSource(List<String> dataList) {
        this.dataList = dataList;
        if (!dataList.isEmpty()) {
            setText(dataList.get(0));
        }
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int position) {
        setText(dataList.get(position));
        if (listener != null) {
            listener.onItemSelected(null, this, position, position);
        }
    }
}
