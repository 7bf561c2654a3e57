/*
 * Binds a view tree inflated from layout_live_bottom_function_group and exposes, as typed final
 * fields, a LinearLayout root with a bottom_tabs container, four TextViews, a shadow View and a
 * ViewPager2. inflate builds the tree and hands its root to bind, which looks up the seven ids in
 * a fixed order and throws for the first one it cannot find.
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
import androidx.viewpager2.widget.ViewPager2;
import com.arcsoft.privarex.R;

/**
 * Binding for layout_live_bottom_function_group: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class LayoutLiveBottomFunctionGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomTabs;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvOperate;

  @NonNull
  public final TextView tvPlayback;

  @NonNull
  public final TextView tvPtz;

  /**
   * Typed as plain View, so any view class under bottom_tabs_shadow satisfies bind.
   */
  @NonNull
  public final View bottomTabsShadow;

  /**
   * The only androidx widget among the fields; the view under view_pager must be a ViewPager2 or a
   * subclass, or the cast in bind throws.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private LayoutLiveBottomFunctionGroupBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomTabs, @NonNull TextView tvMessage, @NonNull TextView tvOperate, @NonNull TextView tvPlayback, @NonNull TextView tvPtz, @NonNull View bottomTabsShadow, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.bottomTabs = bottomTabs;
    this.tvMessage = tvMessage;
    this.tvOperate = tvOperate;
    this.tvPlayback = tvPlayback;
    this.tvPtz = tvPtz;
    this.bottomTabsShadow = bottomTabsShadow;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveBottomFunctionGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveBottomFunctionGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the returned view is the layout's own root, then added by hand
    // when asked; a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_live_bottom_function_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveBottomFunctionGroupBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup jumps past the return to the throw below, with id left on the view that was
    // missing.
    missingId: {
      id = R.id.bottom_tabs;
      // The cast matches the field type; a view of another class under bottom_tabs throws
      // ClassCastException here instead of reaching the null check.
      LinearLayout bottomTabs = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomTabs == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_operate;
      TextView tvOperate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOperate == null) {
        break missingId;
      }

      id = R.id.tv_playback;
      TextView tvPlayback = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPlayback == null) {
        break missingId;
      }

      id = R.id.tv_ptz;
      TextView tvPtz = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPtz == null) {
        break missingId;
      }

      id = R.id.bottom_tabs_shadow;
      View bottomTabsShadow = (View) ViewBindings.findChildViewById(rootView, id);
      if (bottomTabsShadow == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only once all seven views are found.
      return new LayoutLiveBottomFunctionGroupBinding((LinearLayout) rootView, bottomTabs, tvMessage, tvOperate, tvPlayback, tvPtz, bottomTabsShadow, viewPager);
    }
    // Example: if tv_ptz is missing after the four views before it are found, id holds R.id.tv_ptz
    // and the message ends with its full name of the form package:id/tv_ptz.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
