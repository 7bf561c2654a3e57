package com.arcsoft.closeli.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.closeli.R;

/** The app's ways of telling the user something: its alert dialog and its toast. */
public final class UIApiUtils {
    private UIApiUtils() {
    }

    /** A builder of the app's alert dialog. */
    public static ThemeAlertDialog.Builder createAlertBuilder(Context context) {
        return new ThemeAlertDialog.Builder(context);
    }

    /** Shows message in an alert dialog with one OK button; returns the dialog. */
    public static ThemeAlertDialog showPositiveAlertDialog(Context context, String message) {
        if (context == null) return null;
        return createAlertBuilder(context)
                .setMessage(message)
                .setPositiveButton(R.string.common_btn_ok, null)
                .show();
    }

    /** A toast in the app's style: white text on a dark rounded box, in the middle of the screen. */
    public static void showNewStyleToast(Context context, CharSequence text, int duration) {
        if (context == null || text == null) return;
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        int padding = SystemUtils.dp2px(context, 12f);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        android.graphics.drawable.GradientDrawable background = new android.graphics.drawable.GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(padding);
        view.setBackground(background);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
