/*
 * Supplies the default title bar setup for a fragment through the ITitleLayout callbacks. The
 * middle text is set to a fixed title, and the left, right, flag and center views are hidden. The
 * refresh image is left untouched. A subclass that overrides any callback replaces that default.
 */
package com.just.wholewriter.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.just.wholewriter.interfaces.ITitleLayout;

public class BaseFragment extends Fragment implements ITitleLayout {



    public BaseFragment() {

    }

    /**
     * Builds the fragment with no argument bundle.
     */
    public static BaseFragment newInstance() {
        return new BaseFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initMiddle(TextView titleTxtV) {
        // Any screen that does not override this shows this fixed title.
        titleTxtV.setText("全民创作");
    }

    @Override
    public void initRefushImageView(ImageView imageView) {

    }

    @Override
    public void initLeft(ImageView imageView, TextView textView, View view) {
        // The side container is INVISIBLE so it still keeps its space in the bar, while its icon
        // is GONE and takes none.
        view.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.GONE);

    }

    @Override
    public void initRight(ImageView imageView, TextView textView , View view) {
        view.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.GONE);
    }

    @Override
    public void initRightFlag(ImageView rightFlagImageView) {
        rightFlagImageView.setVisibility(View.GONE);
    }

    @Override
    public void initLeftFlag(ImageView leftFlagImageView) {
        leftFlagImageView.setVisibility(View.GONE);
    }

    @Override
    public void initCenterImv(ImageView centerImv) {
        centerImv.setVisibility(View.GONE);
    }
}
