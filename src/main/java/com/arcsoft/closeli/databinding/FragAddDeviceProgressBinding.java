/*
 * Gives typed access to the frag_add_device_progress tree: an ImageView, the custom
 * RoundProgressBar, a TextView and a LinearLayout, all under a LinearLayout root. Every inflation
 * path ends in bind, which resolves the four views in a fixed order and builds the instance only
 * when all of them are present.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.closeli.R;
import com.arcsoft.closeli.widget.RoundProgressBar;

/**
 * Binding for frag_add_device_progress. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDeviceProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deviceTypeIcon;

  /**
   * Declared with the custom widget type, and bind assigns the generic lookup straight to it. The
   * view with this id must therefore be a RoundProgressBar, or binding throws ClassCastException.
   */
  @NonNull
  public final RoundProgressBar roundProgress;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final LinearLayout tipsStep;

  private FragAddDeviceProgressBinding(@NonNull LinearLayout rootView, @NonNull ImageView deviceTypeIcon, @NonNull RoundProgressBar roundProgress, @NonNull TextView tvProgress, @NonNull LinearLayout tipsStep) {
    this.rootView = rootView;
    this.deviceTypeIcon = deviceTypeIcon;
    this.roundProgress = roundProgress;
    this.tvProgress = tvProgress;
    this.tipsStep = tipsStep;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDeviceProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDeviceProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but the inflater never attaches the view. Attaching
    // happens below, so attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.frag_add_device_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDeviceProgressBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // For example, if device_type_icon and round_progress are found but tv_progress is not, the
    // break leaves id at R.id.tv_progress and tips_step is never searched.
    missingId: {
      id = R.id.device_type_icon;
      ImageView deviceTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeIcon == null) {
        break missingId;
      }

      id = R.id.round_progress;
      RoundProgressBar roundProgress = ViewBindings.findChildViewById(rootView, id);
      if (roundProgress == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tips_step;
      LinearLayout tipsStep = ViewBindings.findChildViewById(rootView, id);
      if (tipsStep == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a LinearLayout fails here with
      // ClassCastException only after all four lookups have passed.
      return new FragAddDeviceProgressBinding((LinearLayout) rootView, deviceTypeIcon, roundProgress, tvProgress, tipsStep);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
