/*
 * Shows the country list in a RecyclerView and records the country the user taps. initView wires
 * the back arrow and fills the list from CountryManager. Tapping a row makes that model
 * CountryManager's current one, saves its mark in the "GeneralInfo" EncryptPreference under
 * ".selectCountry", and pops the back stack so the previous screen can read the new choice.
 */
package com.arcsoft.closeli.login.country;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arcsoft.closeli.R;
import com.arcsoft.closeli.fragment.HomeFragment;
import com.arcsoft.closeli.login.model.CountryModel;
import com.arcsoft.closeli.utils.EncryptPreference;
import com.arcsoft.closeli.utils.ScreenUtils;

import java.util.ArrayList;

public class CountryFragment extends HomeFragment {
    public static int REQUEST_COUNTRY_CODE = 1;
    private RecyclerView mCountryRecyclerView;
    private ImageView mBackImageView;

    private void initView(View mRootView){
        View rootView = mRootView.findViewById(R.id.layParent);
        // Top padding equal to the status bar height keeps the header clear of the status bar.
        rootView.setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0,0);
        mBackImageView = mRootView.findViewById(R.id.iv_back);
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentActivity) mActivity).getSupportFragmentManager().popBackStack();
            }
        });

        mCountryRecyclerView = mRootView.findViewById(R.id.rv_country_list);
        // A fixed size tells RecyclerView that adapter changes won't change its own size, so it
        // can skip relaying out its parent.
        mCountryRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        mCountryRecyclerView.setLayoutManager(mLayoutManager);
        mCountryRecyclerView.setAdapter(new MyAdapter(CountryManager.getInstance().getCountryModels()));
        mCountryRecyclerView.addItemDecoration(new MyItemDecoration());
    }

    /**
     * The arguments bundle is empty: the fragment takes no inputs and reads everything from
     * CountryManager.
     */
    public static CountryFragment newInstance() {
        Bundle bundle = new Bundle();
        CountryFragment jvCountryListFragment = new CountryFragment();
        jvCountryListFragment.setArguments(bundle);
        return jvCountryListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mRootView = inflater.inflate(R.layout.fragment_country, container,
                false);
        initView(mRootView);
        return mRootView;
    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            public View mRootView;
            public TextView mNameTextView,mCodeTextView;

            public ViewHolder(View v) {
                super(v);
                mRootView = v.findViewById(R.id.cl_root);
                mNameTextView = v.findViewById(R.id.tv_national_name);
                mCodeTextView = v.findViewById(R.id.tv_national_code);
            }
        }

        private ArrayList<CountryModel> mDataSet;

        /**
         * Keeps the list it is given rather than copying it, so rows show whatever that list holds
         * at bind time.
         */
        MyAdapter(ArrayList<CountryModel> myDataSet) {
            mDataSet = myDataSet;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_support_country,
                    parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.mNameTextView.setText(mDataSet.get(position).getName());
            // The country code is shown with a plus sign, so 86 becomes "+86".
            holder.mCodeTextView.setText(String.format("+%s",String.valueOf(mDataSet.get(position).getCountryCode())));
            holder.mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition reads the row's position at click time instead of the
                    // position captured when the row was bound, which can be stale after items
                    // move.
                    CountryModel selectModel = mDataSet.get(holder.getAdapterPosition());
                    CountryManager.getInstance().setCurrentModel(selectModel);
                    // The mark is what gets persisted, not the name or code, so whoever reads
                    // ".selectCountry" has to map it back to a model.
                    EncryptPreference.getInstance(mActivity, "GeneralInfo").putString(".selectCountry", selectModel.getMark()).commit();
                    ((FragmentActivity) mActivity).getSupportFragmentManager().popBackStack();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataSet.size();
        }
    }

    class MyItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Only the bottom offset is set, giving every row, the last one included, a
            // divider_medium gap below it.
            outRect.set(0, 0, 0,
                    getResources().getDimensionPixelSize(R.dimen.divider_medium));
        }
    }
}
