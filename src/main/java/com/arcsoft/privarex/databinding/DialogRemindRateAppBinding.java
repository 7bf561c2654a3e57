/*
 * Covers dialog_remind_rate_app, a layout with two bound children: a CardView with id cv_rate_now
 * and a TextView with id tv_cancel. inflate builds the tree and passes the root to bind. bind
 * finds both views or throws, and the private constructor keeps them in final fields.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.privarex.R;

/** Binding for dialog_remind_rate_app: the root and the views that its screen reads. */
public final class DialogRemindRateAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cvRateNow;

  @NonNull
  public final TextView tvCancel;

  private DialogRemindRateAppBinding(@NonNull LinearLayout rootView, @NonNull CardView cvRateNow, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.cvRateNow = cvRateNow;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRemindRateAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRemindRateAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so that the layout root, not parent, is returned. When
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.dialog_remind_rate_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRemindRateAppBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cv_rate_now;
      // cv_rate_now is looked up before tv_cancel, so a layout missing both reports cv_rate_now.
      CardView cvRateNow = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvRateNow == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // This line is reached only when both lookups found a view. The root must also be a
      // LinearLayout for this cast to succeed.
      return new DialogRemindRateAppBinding((LinearLayout) rootView, cvRateNow, tvCancel);
    }
    // id holds whichever of the two lookups failed, and its resource name becomes the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
