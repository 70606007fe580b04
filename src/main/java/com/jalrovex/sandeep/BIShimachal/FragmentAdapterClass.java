/*
 * Maps each page of the management dashboard's pager to a new fragment; getCount returns the tab
 * count given by the caller.
 */
package com.jalrovex.sandeep.BIShimachal;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pages of the management dashboard, in the order its tabs are added.
 */
public class FragmentAdapterClass extends FragmentStatePagerAdapter {
    int TabCount;

    public FragmentAdapterClass(FragmentManager fragmentManager, int CountTabs) {
        // With this behaviour only the page on screen is resumed; the others stay merely started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.TabCount = CountTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 4 returns Tab_Activity6 and position 5 returns Tab_5_Activity, in that order;
        // any position past 5 gets Tab_6Activity.
        switch (position) {
            case 0:
                return new Tab_1_Activity();
            case 1:
                return new Tab_2_Activity();
            case 2:
                return new Tab_3_Activity();
            case 3:
                return new Tab_4_Activity();
            case 4:
                return new Tab_Activity6();
            case 5:
                return new Tab_5_Activity();
            default:
                return new Tab_6Activity();
        }
    }

    @Override
    public int getCount() {
        return TabCount;
    }
}
