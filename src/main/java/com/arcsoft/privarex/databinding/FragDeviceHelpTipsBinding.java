/*
 * Exposes the help-tips layout's step container and feedback text view as final fields next to its
 * LinearLayout root. inflate inflates the layout and passes the root to bind, which checks both
 * ids before calling the private constructor, so a returned binding always has both views.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.privarex.R;

/** Binding for frag_device_help_tips: the root and the views that its screen reads. */
public final class FragDeviceHelpTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout tipsStep;

  @NonNull
  public final TextView feedBack;

  private FragDeviceHelpTipsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout tipsStep, @NonNull TextView feedBack) {
    this.rootView = rootView;
    this.tipsStep = tipsStep;
    this.feedBack = feedBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragDeviceHelpTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragDeviceHelpTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used to size and type the root's layout params; the inflater is told not to
    // attach, and the flag below handles that.
    View root = inflater.inflate(R.layout.frag_device_help_tips, parent, false);
    // A true flag needs a non-null parent, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragDeviceHelpTipsBinding bind(@NonNull View rootView) {
    // Set before each lookup, so that after a break it names the view that was not found.
    int id;
    // tips_step is searched before feed_back. If both are missing, only tips_step is named in the
    // exception.
    missingId: {
      id = R.id.tips_step;
      LinearLayout tipsStep = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tipsStep == null) {
        break missingId;
      }

      id = R.id.feed_back;
      TextView feedBack = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (feedBack == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the root cast requires a LinearLayout.
      return new FragDeviceHelpTipsBinding((LinearLayout) rootView, tipsStep, feedBack);
    }
    // The failing id becomes a "package:id/entry" name through getResourceName, and that name is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
