/*
 * Base fragment whose getMyActivity gives the host activity, which is null while the fragment is
 * detached.
 */
package com.talviria.app.textimage.fragments;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Base of the editor's pages.
 */
public class BaseSimpleFragment extends Fragment {

    public Activity getMyActivity() {
        return getActivity();
    }
}
