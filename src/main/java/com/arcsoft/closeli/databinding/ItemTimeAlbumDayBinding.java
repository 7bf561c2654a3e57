/*
 * Binds the six named views of an item_time_album_day cell under a FrameLayout root: two
 * CardViews, a LinearLayout and three TextViews. Instances come from inflate, which builds the
 * tree and passes it on, or from bind on an existing root. bind resolves the children one after
 * another and stops at the first one that is absent. The error therefore names only one missing
 * view, even if several are gone.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;

/**
 * Binding for item_time_album_day: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class ItemTimeAlbumDayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cvContainer;

  @NonNull
  public final TextView tvToday;

  @NonNull
  public final LinearLayout llDay;

  @NonNull
  public final TextView tvMonth;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final CardView cvDot;

  private ItemTimeAlbumDayBinding(@NonNull FrameLayout rootView, @NonNull CardView cvContainer, @NonNull TextView tvToday, @NonNull LinearLayout llDay, @NonNull TextView tvMonth, @NonNull TextView tvDay, @NonNull CardView cvDot) {
    this.rootView = rootView;
    this.cvContainer = cvContainer;
    this.tvToday = tvToday;
    this.llDay = llDay;
    this.tvMonth = tvMonth;
    this.tvDay = tvDay;
    this.cvDot = cvDot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimeAlbumDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimeAlbumDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given for layout params only. Attachment is done by the explicit addView below, so
    // a null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.item_time_album_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimeAlbumDayBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order cv_container, tv_today, ll_day, tv_month, tv_day, cv_dot. If
    // tv_month and cv_dot are both absent, the break after tv_month fires first and cv_dot is
    // never looked up.
    missingId: {
      id = R.id.cv_container;
      CardView cvContainer = ViewBindings.findChildViewById(rootView, id);
      if (cvContainer == null) {
        break missingId;
      }

      id = R.id.tv_today;
      TextView tvToday = ViewBindings.findChildViewById(rootView, id);
      if (tvToday == null) {
        break missingId;
      }

      id = R.id.ll_day;
      LinearLayout llDay = ViewBindings.findChildViewById(rootView, id);
      if (llDay == null) {
        break missingId;
      }

      id = R.id.tv_month;
      TextView tvMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvMonth == null) {
        break missingId;
      }

      id = R.id.tv_day;
      TextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.cv_dot;
      CardView cvDot = ViewBindings.findChildViewById(rootView, id);
      if (cvDot == null) {
        break missingId;
      }

      // All six lookups have succeeded to get here. The FrameLayout cast is the last check and
      // throws ClassCastException for any other root type.
      return new ItemTimeAlbumDayBinding((FrameLayout) rootView, cvContainer, tvToday, llDay, tvMonth, tvDay, cvDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
