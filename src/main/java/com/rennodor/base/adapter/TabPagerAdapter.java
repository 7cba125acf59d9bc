/*
 * Serves a caller-supplied list of fragments as pager pages and remembers which fragment is
 * currently shown. Returning POSITION_NONE makes the pager treat every page as changed on
 * notifyDataSetChanged, so the pages are rebuilt from the list.
 */
package com.rennodor.base.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter
{
    private ArrayList<Fragment> fragments;
    private Fragment currentFragment;

    private int currentPosition = -1;

    // 생성자
    public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments){
        super(fm);

        this.fragments = fragments;
    }

    @Override
    public int getCount(){
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position){
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // currentPosition starts at -1, so the first call always records a fragment; later calls
        // for the same position skip the cast and assignment.
        if(position != currentPosition) {
            Fragment fragment = (Fragment) object;
            currentPosition = position;
            currentFragment = fragment;
        }
    }
}
