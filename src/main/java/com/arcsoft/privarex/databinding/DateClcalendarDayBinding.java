/*
 * Maps the views of date_clcalendar_day to fields. Its root FrameLayout serves both as the root
 * and as layDay, with two images and a text inside it. bind takes layDay from the root without a
 * lookup, then checks the three child ids in order and throws, naming the first one missing.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.privarex.R;

public final class DateClcalendarDayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView; bind assigns it from the root, not from an id search.
   */
  @NonNull
  public final FrameLayout layDay;

  @NonNull
  public final ImageView imgBg;

  @NonNull
  public final TextView solarDay;

  @NonNull
  public final ImageView imgTag;

  private DateClcalendarDayBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout layDay,
      @NonNull ImageView imgBg,
      @NonNull TextView solarDay,
      @NonNull ImageView imgTag) {
    this.rootView = rootView;
    this.layDay = layDay;
    this.imgBg = imgBg;
    this.solarDay = solarDay;
    this.imgTag = imgTag;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DateClcalendarDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DateClcalendarDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.date_clcalendar_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DateClcalendarDayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No id is set before this cast, so a root that is not a FrameLayout throws
      // ClassCastException here rather than a missing-view error.
      FrameLayout layDay = (FrameLayout) rootView;

      // This is the first id stored. Every break below happens after id is set, which the
      // compiler's definite-assignment check requires for the throw.
      id = R.id.img_bg;
      ImageView imgBg = ViewBindings.findChildViewById(rootView, id);
      if (imgBg == null) {
        break missingId;
      }

      id = R.id.solar_day;
      TextView solarDay = ViewBindings.findChildViewById(rootView, id);
      if (solarDay == null) {
        break missingId;
      }

      id = R.id.img_tag;
      ImageView imgTag = ViewBindings.findChildViewById(rootView, id);
      if (imgTag == null) {
        break missingId;
      }

      return new DateClcalendarDayBinding((FrameLayout) rootView, layDay, imgBg, solarDay, imgTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If img_bg is absent, the message ends in the name of img_bg, and the other two ids are not
    // searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
