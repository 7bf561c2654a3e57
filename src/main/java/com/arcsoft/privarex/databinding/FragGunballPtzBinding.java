/*
 * Binds the layout with a back frame, a title text view and a ViewPager2 under a ConstraintLayout
 * root. Callers obtain an instance through inflate, which inflates and then binds, or through bind
 * on an existing root. bind checks the three ids in order, and any one missing throws
 * NullPointerException naming it. getRoot returns the ConstraintLayout type itself rather than a
 * plain View, so callers need no cast.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.arcsoft.privarex.R;

/**
 * Binding for frag_gunball_ptz: the PTZ tab: back, title and the rocker and preset pages. Only bind creates instances,
 * after checking that each view is there.
 */
public final class FragGunballPtzBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final TextView ptzTitle;

  /**
   * Typed as ViewPager2, so the element with id view_pager must be that class or a subclass for
   * bind to succeed.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private FragGunballPtzBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flBack, @NonNull TextView ptzTitle, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.flBack = flBack;
    this.ptzTitle = ptzTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragGunballPtzBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragGunballPtzBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, determines the root's layout params; attaching is not done by the
    // inflater but by the flag below.
    View root = inflater.inflate(R.layout.frag_gunball_ptz, parent, false);
    // Passing true with a null parent fails at addView, so an attaching caller must supply the
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragGunballPtzBinding bind(@NonNull View rootView) {
    int id;
    // The block is left on the first missing view, with id naming it. For example, if ptz_title is
    // absent, id is R.id.ptz_title and view_pager is never searched.
    missingId: {
      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.ptz_title;
      TextView ptzTitle = ViewBindings.findChildViewById(rootView, id);
      if (ptzTitle == null) {
        break missingId;
      }

      // The assignment casts the generic result to ViewPager2; a view of another class with this
      // id throws ClassCastException instead of reaching the missing-view path.
      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // This root is cast to ConstraintLayout, unlike the LinearLayout roots of the other
      // bindings; another root type throws here.
      return new FragGunballPtzBinding((ConstraintLayout) rootView, flBack, ptzTitle, viewPager);
    }
    // getResourceName gives the "package:id/entry" form of the id that failed, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
