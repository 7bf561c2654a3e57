/*
 * Wraps the frag_live_ptz layout. inflate inflates the layout and hands the root to bind. bind
 * finds the back ImageView and the ViewPager2 below that root and builds the binding only when
 * both are present; otherwise it throws with the missing view's resource name. The private
 * constructor just stores what bind found, so an instance always holds non-null views and a root
 * that is a LinearLayout.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.arcsoft.privarex.R;

/**
 * Binding for frag_live_ptz: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class FragLivePtzBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ViewPager2 viewPager;

  private FragLivePtzBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragLivePtzBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragLivePtzBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets the parent supply layout params for the root,
    // but the root is not added to the parent here; the next lines do that. If attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.frag_live_ptz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragLivePtzBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout, even after
      // both child lookups have passed.
      return new FragLivePtzBinding((LinearLayout) rootView, btnBack, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
