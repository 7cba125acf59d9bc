/*
 * Keeps the host screen from onAttach as a BaseActivity, so tabs can reach its retrofit and
 * helper; any other host fails the cast.
 */
package com.rennodor.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the tabs: activity is the screen the fragment is attached to.
 */
public class BaseFragment extends Fragment {

    protected BaseActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }
}
