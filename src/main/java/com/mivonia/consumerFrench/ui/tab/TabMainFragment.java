/*
 * Hosts two tabs, chapters and topics, in a ViewPager linked to a TabLayout, and hands this
 * fragment's arguments to each tab fragment so both resolve the same topic.
 */
package com.mivonia.consumerFrench.ui.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivonia.consumerFrench.R;

public class TabMainFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Holds the arguments read in onCreateView; getItem reads it when the pager builds each tab,
     * so it is set before the adapter is attached.
     */
    private Bundle bundle = null;
    public String nextFragment = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_layout, null);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        viewPager = (ViewPager)  view.findViewById(R.id.viewpager);
         bundle =  getArguments();

        MyAdapter adapter = new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Linking the tabs and choosing a page are posted to run later on the tab layout's queue,
        // not during view creation. The pager clamps index 2 to its last page, so the topic tab at
        // index 1 is selected.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
                viewPager.setCurrentItem(2);
            }
        });

        return view;

    }

    /**
     * Requires onCreateView to have run, since the pager is assigned there.
     */
    public void setCurrentTab(int position){
        viewPager.setCurrentItem(position);
    }
    class MyAdapter extends FragmentPagerAdapter {

        MyAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles need the activity's resources, so a detached fragment gets no titles;
            // positions other than 0 and 1 have none.
            if (getActivity() != null) {
                if (position == 0) {
                    return getActivity().getResources().getString(R.string.chapter);
                }
                else if (position == 1) {
                    return getActivity().getResources().getString(R.string.topic);
                }
                else {
                   return  null;
                }
            }

            return null;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){

                case 0 :
                    TabChapterFragment chapterFragment = new TabChapterFragment();
                    chapterFragment.setArguments(bundle);
                    return chapterFragment;
                case 1 :

                    TabTopicFragment topicFragment = new TabTopicFragment();
                    topicFragment.setArguments(bundle);
                    return topicFragment;

                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Two pages: position 0 is the chapter tab and 1 the topic tab, the only positions
            // getItem and getPageTitle handle.
            return 2;
        }

    }

}
