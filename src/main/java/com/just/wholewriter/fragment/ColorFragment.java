/*
 * Shows a fixed palette of colors as grid swatches, reusing the fonts screen's grid and cell
 * layouts. The adapter has one cell per color. Each cell's background is set to its color, and
 * only the first cell carries a text label. An EditText can be handed in by the host through
 * setCustomEdit.
 */
package com.just.wholewriter.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talviria.app.textimage.R;

public class ColorFragment extends Fragment {



    private static final String TAG = "FontsFragment";
    private EditText customEdit;

    public ColorFragment() {

    }
    /**
     * Fourteen colors parsed once per fragment instance; a malformed string here would make
     * Color.parseColor throw when the fragment is created.
     */
    private int[] colors = {Color.parseColor("#ff0ff0"),Color.parseColor("#ff0000"),Color.parseColor("#00f543"),
    Color.parseColor("#0000ff"),Color.parseColor("#FFFF33"),Color.parseColor("#333399"),Color.parseColor("#FFFF99"),
            Color.parseColor("#CCFFFF"),Color.parseColor("#CC0066"),Color.parseColor("#000000"),
            Color.parseColor("#663366"),Color.parseColor("#CCFF00"),
            Color.parseColor("#006600"),Color.parseColor("#FFFFFF")};
    private MyAdapter adapter;

    public static ColorFragment newInstance() {
        return new ColorFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Keeps a reference to an EditText supplied by the host.
     */
    public void setCustomEdit(EditText edit){
        this.customEdit=edit;
    }

    private GridView fontsGride;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the fonts_fragment layout and its grid id for the color grid.
        View rootView = inflater.inflate(R.layout.fonts_fragment, null);
        fontsGride = (GridView) rootView.findViewById(R.id.fonts_gv);
        // The Activity is passed in, but the adapter's constructor does not keep it; cells inflate
        // from getActivity() instead.
        adapter = new MyAdapter(getActivity());
        fontsGride.setAdapter(adapter);

        setInitView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setInitView() {


    }

   class MyAdapter extends BaseAdapter {

        MyAdapter(Context context) {

        }

        /**
         * One swatch per color, so fourteen cells.
         */
        public int getCount() {
            return colors.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated on every call, and convertView is never reused, so each
            // cell's label and color are set from scratch below.
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fonts_item, null);
            RelativeLayout bg = (RelativeLayout) view.findViewById(R.id.root_rl);
            TextView nameTv = (TextView) view.findViewById(R.id.fontname_tv);
            // Position 0 is labelled as the custom entry; the else branch clears the label on
            // every other cell.
            if (position==0) {
                nameTv.setText("自定义");
            }else{
                nameTv.setText("");
            }


            // Colors map by index: position 9 gets #000000 and position 13 gets #FFFFFF.
            bg.setBackgroundColor(colors[position]);
            return view;
        }
    }
}
