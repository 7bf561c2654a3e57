/*
 * Wraps the root LinearLayout of layout_live_net_check and holds a typed reference to each of its
 * seven looked-up child views. Both inflate methods build the view tree and pass it to bind, which
 * is the only caller of the private constructor. bind looks each id up in a fixed order. It either
 * returns a complete instance or throws, naming the first id it could not find.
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
import com.github.mikephil.charting.charts.LineChart;

/** Binding for layout_live_net_check: the I-frame timing chart overlay with its channel tabs, clear and quit. */
public final class LayoutLiveNetCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LineChart lineChart;

  @NonNull
  public final TextView tvChannel720p;

  @NonNull
  public final TextView tvChannelGunball;

  @NonNull
  public final TextView tvChannelGun33;

  @NonNull
  public final TextView tvChannelGun44;

  @NonNull
  public final TextView tvClear;

  @NonNull
  public final TextView btnQuit;

  /**
   * Private so that every instance comes from bind, which has already checked that each child view
   * was found.
   */
  private LayoutLiveNetCheckBinding(@NonNull LinearLayout rootView, @NonNull LineChart lineChart, @NonNull TextView tvChannel720p, @NonNull TextView tvChannelGunball, @NonNull TextView tvChannelGun33, @NonNull TextView tvChannelGun44, @NonNull TextView tvClear, @NonNull TextView btnQuit) {
    this.rootView = rootView;
    this.lineChart = lineChart;
    this.tvChannel720p = tvChannel720p;
    this.tvChannelGunball = tvChannelGunball;
    this.tvChannelGun33 = tvChannelGun33;
    this.tvChannelGun44 = tvChannelGun44;
    this.tvClear = tvClear;
    this.btnQuit = btnQuit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveNetCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated without parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveNetCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach: a given parent only supplies layout params to the
    // root. The attaching is done by addView below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_live_net_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveNetCheckBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so a break leaves id on the first view that was
    // not found. The ids after it are never looked up, so only one missing view is reported per
    // call.
    missingId: {
      id = R.id.line_chart;
      LineChart lineChart = (LineChart) ViewBindings.findChildViewById(rootView, id);
      if (lineChart == null) {
        break missingId;
      }

      id = R.id.tv_channel_720p;
      TextView tvChannel720p = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvChannel720p == null) {
        break missingId;
      }

      id = R.id.tv_channel_gunball;
      TextView tvChannelGunball = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvChannelGunball == null) {
        break missingId;
      }

      id = R.id.tv_channel_gun33;
      TextView tvChannelGun33 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvChannelGun33 == null) {
        break missingId;
      }

      id = R.id.tv_channel_gun44;
      TextView tvChannelGun44 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvChannelGun44 == null) {
        break missingId;
      }

      id = R.id.tv_clear;
      TextView tvClear = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.btn_quit;
      TextView btnQuit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnQuit == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a LinearLayout.
      return new LayoutLiveNetCheckBinding((LinearLayout) rootView, lineChart, tvChannel720p, tvChannelGunball, tvChannelGun33, tvChannelGun44, tvClear, btnQuit);
    }
    // getResourceName gives the full package:type/name form of the id for the message, so a
    // missing line_chart is reported with a name ending in id/line_chart rather than as a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

