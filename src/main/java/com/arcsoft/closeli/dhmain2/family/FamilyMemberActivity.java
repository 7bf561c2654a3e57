/*
 * Hosts two MemberFrag pages, family and stranger members, in a pager that cannot be swiped,
 * switched only by two tabs. Both pages receive every extra of the launching intent, such as the
 * ".src" camera id, plus a ".MEMBER_TYPE" value saying which list they show. Page order must match
 * the tab handling in onClick: index 0 is family, index 1 is stranger. The left action button
 * closes the activity.
 */
package com.arcsoft.closeli.dhmain2.family;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.arcsoft.closeli.R;
import com.arcsoft.closeli.dhmain2.multi.ScrollViewPager;
import com.arcsoft.closeli.h5.BaseH5Fragment;
import com.arcsoft.closeli.utils.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Values stored under ".MEMBER_TYPE" in each page's arguments.
     */
    public static int TYPE_STRANGER = 1;
    public static int TYPE_FAMILY = 0;
    /**
     * Serves pages in the order addFrag was called, so a page's position is its insertion index.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        void addFrag(Fragment fragment) {
            mFragmentList.add(fragment);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        List<Fragment> getFragmentList() {
            return mFragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
    }
    private ScrollViewPager mViewPager;
    private ViewPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_member_activity);
        initViews();
    }

    private void initViews() {
        mViewPager = findViewById(R.id.viewpager);
        // Returning false blocks swiping, so pages only change through the tab clicks.
        mViewPager.setOnScrollListener(new ScrollViewPager.OnScrollListener() {
            @Override
            public boolean canScroll() {
                return false;
            }
        });
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        BaseH5Fragment memberFragment = new MemberFrag();
        Bundle bundle = new Bundle();
        // The first page tolerates a missing intent or extras and then gets only its member type.
        if (getIntent()!=null && getIntent().getExtras() != null)
        {
            bundle.putAll(getIntent().getExtras());
        }
        bundle.putInt(".MEMBER_TYPE",TYPE_FAMILY);
        memberFragment.setArguments(bundle);
        mAdapter.addFrag(memberFragment);

        memberFragment = new MemberFrag();
        bundle = new Bundle();
        if (getIntent()!=null && getIntent().getExtras() != null)
        {
            bundle.putAll(getIntent().getExtras());
        }
        bundle.putInt(".MEMBER_TYPE",TYPE_STRANGER);
        memberFragment.setArguments(bundle);
        mAdapter.addFrag(memberFragment);

        mViewPager.setAdapter(mAdapter);
        // A limit of 2 keeps both pages alive while switching tabs.
        mViewPager.setOffscreenPageLimit(2);

        mViewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
        // The family tab starts selected to match the pager's initial page 0.
        findViewById(R.id.tab_family).setSelected(true);
        findViewById(R.id.tab_family).setOnClickListener(this);
        findViewById(R.id.tab_stranger).setOnClickListener(this);
        findViewById(R.id.left_action_iv).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_action_iv)
        {
            finish();
        }
        else if (id == R.id.tab_family)
        {
            // Tab selection is kept by hand: the chosen tab is marked and the other cleared, so
            // exactly one stays selected.
            mViewPager.setCurrentItem(0);
            findViewById(R.id.tab_stranger).setSelected(false);
            v.setSelected(true);
        }
        else if (id == R.id.tab_stranger)
        {
            mViewPager.setCurrentItem(1);
            findViewById(R.id.tab_family).setSelected(false);
            v.setSelected(true);
        }
    }

}
