/*
 * Feeds a fixed list of fragments to a pager; the state-saving adapter base keeps each page's
 * saved state as pages are destroyed and recreated.
 */
package com.evdalin.qianshoulove.common;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragmentList;

    public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // A null list or an out-of-range position yields null instead of throwing.
        if (fragmentList != null && fragmentList.size() > position) {
            return fragmentList.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
