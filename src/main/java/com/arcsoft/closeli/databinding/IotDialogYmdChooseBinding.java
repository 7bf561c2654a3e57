/*
 * Binds iot_dialog_ymd_choose: a LinearLayout root, two TextViews and three WheelViews, all found
 * by id. inflate builds the tree, may attach it, and passes the root to bind. bind checks the five
 * ids in order and throws a NullPointerException naming the first missing one.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;
import com.arcsoft.privarex.widget.wheel.WheelView;

/**
 * Immutable once built. The root and all five view fields are assigned once in the constructor.
 */
public final class IotDialogYmdChooseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final TextView finishTv;

  @NonNull
  public final WheelView wlYear;

  @NonNull
  public final WheelView wlMonth;

  @NonNull
  public final WheelView wlDay;

  /**
   * Three WheelView parameters in a row. Keep the argument order in bind the same as here, or the
   * wheels land in the wrong fields without any compile error.
   */
  private IotDialogYmdChooseBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancelTv,
      @NonNull TextView finishTv,
      @NonNull WheelView wlYear,
      @NonNull WheelView wlMonth,
      @NonNull WheelView wlDay) {
    this.rootView = rootView;
    this.cancelTv = cancelTv;
    this.finishTv = finishTv;
    this.wlYear = wlYear;
    this.wlMonth = wlMonth;
    this.wlDay = wlDay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IotDialogYmdChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout params. It is used for addView only when attachToParent is true, and
   * then it must be non-null.
   */
  @NonNull
  public static IotDialogYmdChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.iot_dialog_ymd_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IotDialogYmdChooseBinding bind(@NonNull View rootView) {
    // Set before each lookup so the failure path can name the view that was absent.
    int id;
    missingId: {
      id = R.id.cancel_tv;
      TextView cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.finish_tv;
      TextView finishTv = ViewBindings.findChildViewById(rootView, id);
      if (finishTv == null) {
        break missingId;
      }

      id = R.id.wl_year;
      // The type is inferred from the variable. A view with this id that is not a WheelView throws
      // ClassCastException at this assignment.
      WheelView wlYear = ViewBindings.findChildViewById(rootView, id);
      if (wlYear == null) {
        break missingId;
      }

      id = R.id.wl_month;
      WheelView wlMonth = ViewBindings.findChildViewById(rootView, id);
      if (wlMonth == null) {
        break missingId;
      }

      id = R.id.wl_day;
      WheelView wlDay = ViewBindings.findChildViewById(rootView, id);
      if (wlDay == null) {
        break missingId;
      }

      // Reached only when all five views were found. rootView must be a LinearLayout.
      return new IotDialogYmdChooseBinding((LinearLayout) rootView, cancelTv, finishTv, wlYear, wlMonth, wlDay);
    }
    // For example, if wl_month is missing, the cancel, finish and year lookups succeed first, and
    // the message then names wl_month.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
