/*
 * Builds and shows an alert dialog in the app's own style from a Builder that only collects
 * settings. The constructor applies cancelability, inflates the layout and binds every view at
 * once, so the dialog is fully set up before it is shown; onCreate then only sizes the window.
 * Binding gives the root a rounded white background, fills the title, message, custom view and the
 * two buttons only when the Builder supplied them, and restyles the positive button for
 * ButtonStyle.StyleTwo. A button click runs its listener first, then dismisses the dialog if it is
 * still showing.
 */
package com.arcsoft.closeli.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.arcsoft.closeli.R;
import com.arcsoft.privarex.utils.ButtonStyle;
import com.arcsoft.privarex.utils.RadiusStyle;

/**
 * The app's alert dialog in its own look: a title, a message (links in it can be tapped) or a
 * custom view, and up to two buttons. Made with its Builder (see UIApiUtils.createAlertBuilder);
 * a button closes the dialog after its listener has run.
 */
public class ThemeAlertDialog extends com.arcsoft.closeli.dialog.LifecycleDialog {

    /**
     * All settings come from here and are read once, by bindViews during construction; later
     * changes to the Builder do not reach this dialog.
     */
    private final Builder builder;
    private TextView messageView;

    /**
     * messageView must be looked up after setContentView and before bindViews, which writes the
     * message through it.
     */
    protected ThemeAlertDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
        // The views exist from creation on, so that callers may adjust them before show().
        setContentView(R.layout.dialog_theme_alert);
        messageView = findViewById(R.id.theme_alert_message);
        bindViews();
    }

    /** The text view of the message. */
    public TextView getMessageView() {
        return messageView;
    }

    /** Changes the message of a dialog already made (a countdown in it, say). */
    public void setMessage(CharSequence message) {
        messageView.setText(message);
        // Only text and visibility change here; a movement method for tappable links is set only
        // when the Builder's message is Spanned, so a Spanned message set later through this
        // method gets none unless the first one did.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // A transparent window background lets the rounded corners of the root's own drawable
            // show instead of the window's rectangle.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The width is 80% of the screen width, e.g. 1080 px wide gives 864 px; the height
            // follows the content.
            getWindow().setLayout(
                    (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void bindViews() {
        Context context = getContext();
        View root = findViewById(R.id.theme_alert_root);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        float density = context.getResources().getDisplayMetrics().density;
        // SMALL gives a 4 dp radius and any other style 12 dp, turned into pixels by density, e.g.
        // at density 3 that is 12 px or 36 px.
        background.setCornerRadius((builder.radiusStyle == RadiusStyle.SMALL ? 4 : 12) * density);
        root.setBackground(background);

        TextView title = findViewById(R.id.theme_alert_title);
        if (!TextUtils.isEmpty(builder.title)) {
            title.setText(builder.title);
            title.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(builder.message)) {
            messageView.setText(builder.message);
            messageView.setVisibility(View.VISIBLE);
            // Links in a Spanned message react to taps only with LinkMovementMethod; plain text
            // keeps the default.
            if (builder.message instanceof Spanned) {
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        if (builder.view != null) {
            FrameLayout custom = findViewById(R.id.theme_alert_custom);
            // A view that already has a parent cannot be added to another, so it is first taken
            // out of its old ViewGroup; this lets one view be reused across dialogs.
            if (builder.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.view.getParent()).removeView(builder.view);
            }
            custom.addView(builder.view);
            custom.setVisibility(View.VISIBLE);
        }
        bindButton(findViewById(R.id.theme_alert_positive), builder.positiveText,
                builder.positiveListener, DialogInterface.BUTTON_POSITIVE);
        bindButton(findViewById(R.id.theme_alert_negative), builder.negativeText,
                builder.negativeListener, DialogInterface.BUTTON_NEGATIVE);
        // Runs after bindButton and replaces the positive button's background with a filled 20 dp
        // pill and white text; this happens even when no positive text was given.
        if (builder.buttonStyle == ButtonStyle.StyleTwo) {
            Button positive = findViewById(R.id.theme_alert_positive);
            GradientDrawable filled = new GradientDrawable();
            filled.setColor(context.getResources().getColor(R.color.theme_btn));
            filled.setCornerRadius(20 * density);
            positive.setBackground(filled);
            positive.setTextColor(0xFFFFFFFF);
        }
    }

    /**
     * Empty or null text leaves the button untouched and without a click listener; which is handed
     * to the listener so one listener can serve both buttons.
     */
    private void bindButton(Button button, CharSequence text, DialogInterface.OnClickListener listener, int which) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, which);
            }
            // The listener may have dismissed the dialog already, so dismiss is only called if it
            // is still showing.
            if (isShowing()) {
                dismiss();
            }
        });
    }

    public static class Builder {
        final Context context;
        CharSequence title;
        CharSequence message;
        View view;
        CharSequence positiveText;
        CharSequence negativeText;
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
        /**
         * Defaults when not set: cancelable, NORMAL radius, StyleOne buttons; cancelable also
         * governs taps outside the dialog.
         */
        boolean cancelable = true;
        RadiusStyle radiusStyle = RadiusStyle.NORMAL;
        ButtonStyle buttonStyle = ButtonStyle.StyleOne;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Resolves the string at once through the Builder's context.
         */
        public Builder setTopTitle(int titleId) {
            return setTopTitle(context.getString(titleId));
        }

        /** The heading at the top of the dialog. */
        public Builder setTopTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Writes the same title field as setTopTitle, so whichever is called last wins.
         */
        public Builder setTitle(int titleId) {
            return setTitle(context.getString(titleId));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Resolves the string at once through the Builder's context.
         */
        public Builder setMessage(int messageId) {
            return setMessage(context.getString(messageId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /** A view shown in place of (above) the message. */
        public Builder setView(View view) {
            // Shown in its own container; it does not replace the message, which still appears if
            // one was set.
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setRadiusStyle(RadiusStyle radiusStyle) {
            this.radiusStyle = radiusStyle;
            return this;
        }

        public Builder setButtonStyle(ButtonStyle buttonStyle) {
            this.buttonStyle = buttonStyle;
            return this;
        }

        /**
         * Each call makes a new dialog, and binding moves the custom view into it, away from any
         * dialog made before.
         */
        public ThemeAlertDialog create() {
            return new ThemeAlertDialog(this);
        }

        /**
         * Each call makes and shows a new dialog; the returned one is the only handle to close it.
         */
        public ThemeAlertDialog show() {
            ThemeAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    /** The button of the dialog for DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE, else null. */
    public Button getButton(int which) {
        // Returns the button even when it is hidden because no text was set for it.
        if (which == DialogInterface.BUTTON_POSITIVE) return findViewById(R.id.theme_alert_positive);
        if (which == DialogInterface.BUTTON_NEGATIVE) return findViewById(R.id.theme_alert_negative);
        return null;
    }
}
