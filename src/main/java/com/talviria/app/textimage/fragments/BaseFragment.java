package com.talviria.app.textimage.fragments;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.talviria.app.textimage.SlideMainActivity;

/**
 * Base of the main screen's fragment. The main activity is kept in a static field, so the
 * fragment still reaches it while it is detached.
 */
public class BaseFragment extends Fragment {

    protected static SlideMainActivity slideMainActivity;

    public Activity getMyActivity() {
        if (getActivity() != null) {
            return getActivity();
        }
        return slideMainActivity;
    }
}
