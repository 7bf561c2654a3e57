/*
 * Shows a bottom-anchored, full-width dialog that lists string actions, colours the selected row,
 * and reports the tapped row's position to a listener before dismissing. The static show overloads
 * build the fragment, pass the actions in the arguments under "actions", store the selected
 * position and show it through the activity's fragment manager. onCreate sets the frameless style
 * and reads the screen height. onCreateView copies the actions into the adapter's list and caps
 * the list at 60% of that height. onStart then pins the dialog window to the bottom of the screen
 * at full width.
 */
package com.arcsoft.closeli.aplink;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.arcsoft.closeli.R;
import com.arcsoft.closeli.adapter.OnViewHolderListener;
import com.arcsoft.closeli.adapter.RecyclerViewAdapter;
import com.arcsoft.closeli.adapter.RecyclerViewHolder;
import com.arcsoft.closeli.utils.SystemUtils;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.arcsoft.privarex.widget.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The action sheet
 */
public class MoreActionSheet extends DialogFragment {
    /**
     * Null until onCreateView creates it, which is why setSelectPosition checks it.
     */
    private RecyclerViewAdapter adapter;
    private OnActionClickListener mListener;
    /**
     * The same list instance is handed to the adapter, so it is refilled in place rather than
     * replaced.
     */
    private List<String> mListActions = new ArrayList<>();
    /**
     * Read in onCreate and used in onCreateView to cap the list height.
     */
    private int mScreenHeight;
    /**
     * The row at this index is drawn in the theme_btn colour; it defaults to 0.
     */
    private int mSelectPosition;// 选中项

    /**
     * Display the action sheet
     *
     * @param activity The current activity
     */
    public static MoreActionSheet show(FragmentActivity activity) {
        // With no actions, no arguments are set and the list stays empty.
        return show(activity, null);
    }

    /**
     * Display the action sheet
     *
     * @param activity The current activity
     * @param actions  Actions
     */
    public static MoreActionSheet show(FragmentActivity activity, ArrayList<String> actions) {
        // Selects the first row by default.
        return show(activity, actions, 0);
    }

    /**
     * Display the action sheet
     *
     * @param activity The current activity
     * @param actions  Actions
     */
    public static MoreActionSheet show(FragmentActivity activity, ArrayList<String> actions, int selectPosition) {
        MoreActionSheet fragment = new MoreActionSheet();

        // Null actions leave the arguments unset, so onCreateView keeps the empty list.
        if (actions != null) {
            Bundle args = new Bundle();
            args.putStringArrayList("actions", actions);
            fragment.setArguments(args);
        }
        // Runs before show, while the adapter is still null, so it only stores the position.
        fragment.setSelectPosition(selectPosition);

        // The fragment is returned so the caller can attach a listener afterwards; mListener is
        // read only when a row is clicked.
        fragment.show(activity.getSupportFragmentManager(), MoreActionSheet.class.getSimpleName());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, R.style.MoreActionSheetStyle);
        mScreenHeight = SystemUtils.getDeviceHeight(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sheet_more_action, container, false);

        MaxHeightRecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        // The value 1 is DividerItemDecoration.VERTICAL, which draws dividers between stacked
        // rows.
        DividerItemDecoration divider = new DividerItemDecoration(view.getContext(), 1);

        divider.setDrawable(getResources().getDrawable(R.drawable.shape_divide));
        recyclerView.addItemDecoration(divider);

        if (getArguments() != null) {
            ArrayList<String> actions = getArguments().getStringArrayList("actions");
            // A missing or empty list keeps the current contents.
            if (actions != null && !actions.isEmpty()) {
                mListActions.clear();
                mListActions.addAll(actions);
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Change animations, such as the one triggered by a refresh from setSelectPosition, run
        // with zero duration.
        recyclerView.getItemAnimator().setChangeDuration(0L);
        // For example, a 2000 px screen gives a 1200 px cap; the cast truncates any fraction.
        recyclerView.setMaxHeight((int) (mScreenHeight * 0.6));
        recyclerView.setAdapter(adapter = new RecyclerViewAdapter<String, RecyclerViewHolder<String>>(getActivity(),
                mListActions, mOnViewHolderListener));

        adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position, String item) {
                // The sheet is dismissed after a tap whether or not a listener is set.
                if (mListener != null) {
                    mListener.onActionClick(position);
                }
                dismiss();
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder, int position, String item) {

            }
        });

        // This button in the sheet layout only dismisses the sheet and never calls the listener.
        view.findViewById(R.id.btnAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Done in onStart because the dialog window exists by then. Zero decor padding plus
        // MATCH_PARENT width let the sheet span the full width at the bottom.
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.horizontalMargin = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Set the action click listener
     */
    public void setOnActionClickListener(OnActionClickListener listener) {
        mListener = listener;
    }

    /**
     * 设置选中的位置
     */
    public void setSelectPosition(int position) {
        mSelectPosition = position;
        // The adapter exists only after onCreateView; the refresh rebinds the rows so the
        // highlight moves.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter calls this to inflate a holder for each row.
     */
    OnViewHolderListener mOnViewHolderListener = (parent, viewType) ->
            new ActionViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_sheet_more_action, parent, false));

    /**
     * The action click listener
     */
    public interface OnActionClickListener {
        void onActionClick(int position);
    }

    /**
     * ViewHolder for more action
     */
    class ActionViewHolder extends RecyclerViewHolder<String> {

        TextView btnAction;

        public ActionViewHolder(View view) {
            super(view);

            btnAction = view.findViewById(R.id.btnAction);
        }

        @Override
        public void onBind(int position, String item) {
            super.onBind(position, item);

            btnAction.setText(item);
            // Each bind compares the row's position with mSelectPosition, so the colours follow
            // the latest selection after a refresh.
            btnAction.setTextColor(getResources().getColor(mSelectPosition == position ? R.color.theme_btn : R.color.theme_txt_standard));
        }
    }
}
