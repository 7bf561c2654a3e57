package com.arcsoft.closeli.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.arcsoft.closeli.R;

/**
 * The display modes of a fish-eye camera, offered in a small menu by the mode button: the round
 * picture as it is (1), unrolled into a panorama (2), split in two halves (3), or spread wide (4,
 * the landscape form of 1). Choosing one tells the listener the mode and the button's image level.
 */
public class FishEyeModePopupMenu {

    public interface OnFishEyeModeSelectedListener {
        void onFishEyeModeSelected(int fishEyeMode, int imageLevel);
    }

    private static final int[] MODES = {1, 2, 3, 4};
    private static final int[] LABELS = {
            R.string.fish_eye_mode_original, R.string.fish_eye_mode_panorama,
            R.string.fish_eye_mode_split, R.string.fish_eye_mode_wide};

    private final Context context;
    private final OnFishEyeModeSelectedListener listener;
    private int fishEyeMode = 1;
    private PopupWindow popup;

    public FishEyeModePopupMenu(Context context, OnFishEyeModeSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public int getFishEyeMode() {
        return fishEyeMode;
    }

    public void setFishEyeMode(int fishEyeMode) {
        this.fishEyeMode = fishEyeMode;
    }

    /** The image level of the mode button for a mode: its place in the menu. */
    public static int imageLevelOf(int mode) {
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i] == mode) {
                return i;
            }
        }
        return 0;
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            popup.dismiss();
        }
    }

    /** Opens the menu above the mode button. */
    public void show(View anchor) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xE6000000);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < MODES.length; i++) {
            final int mode = MODES[i];
            final int level = i;
            TextView item = new TextView(context);
            item.setText(LABELS[i]);
            item.setPadding(pad * 2, pad, pad * 2, pad);
            item.setTextColor(mode == fishEyeMode ? 0xFF3B9BFF : Color.WHITE);
            item.setOnClickListener(v -> {
                fishEyeMode = mode;
                dismiss();
                if (listener != null) {
                    listener.onFishEyeModeSelected(mode, level);
                }
            });
            list.addView(item);
        }
        popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popup.showAsDropDown(anchor, 0, -(anchor.getHeight() + list.getMeasuredHeight()), Gravity.START);
    }
}
