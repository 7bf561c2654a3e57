/*
 * Draws each day of the strip and keeps the index of the selected day. A click stores the clicked
 * index, redraws the strip and passes that index to the listener. The listener gets the index as a
 * number of days ago.
 */
package com.arcsoft.closeli.dhmain2.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.arcsoft.closeli.R;
import com.arcsoft.closeli.dhmain2.family.FamilyContact;
import com.arcsoft.closeli.utils.SystemUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The day strip of the face recognition page: position n is the day n days ago, today first, as
 * many days as the camera keeps recordings (today at least). One day is selected.
 */
public class DateListAdapter extends RecyclerView.Adapter<DateListAdapter.ViewHolder> {
    private final Context mContext;
    private final int mDays;
    /**
     * Starts at 0, so today is selected until a click.
     */
    private int mCurrentItem;
    private FamilyContact.OnItemClickListener mOnItemClickListener;

    public DateListAdapter(Context context, int dvrDays) {
        mContext = context;
        // A dvrDays of 0 or less still gives one item, today; 7 gives today plus six earlier days.
        mDays = Math.max(dvrDays, 1);
    }

    public void setOnItemClickListener(FamilyContact.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** The selected day: how many days ago it is. */
    public int getCurrentItem() {
        return mCurrentItem;
    }

    @Override
    public int getItemCount() {
        return mDays;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.family_date_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (position == 0) {
            holder.date.setText(R.string.common_today);
        } else {
            // Days other than today show as month/day of the time SystemUtils returns for that
            // position, in the default locale.
            holder.date.setText(new SimpleDateFormat("MM/dd", Locale.getDefault()).format(new Date(SystemUtils.getPassedDayTime(position))));
        }
        // The selected state lets the item layout mark the chosen day.
        holder.itemView.setSelected(position == mCurrentItem);
        holder.itemView.setOnClickListener(v -> {
            // The adapter position is read at click time, since the position captured at bind can
            // be stale.
            mCurrentItem = holder.getAdapterPosition();
            // A full redraw clears the mark on the day selected before.
            notifyDataSetChanged();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, mCurrentItem);
            }
        });
    }

    /**
     * Caches the label view of one day item.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView date;

        ViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date_text);
        }
    }
}
