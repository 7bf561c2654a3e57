/*
 * Keeps references to two views of a guide layout whose root is a ConstraintLayout: linkageZoom,
 * held as a plain View, and the confirm text. inflate produces the tree and passes its root to
 * bind. bind checks linkage_zoom before confirm and throws naming the first absent id; otherwise
 * it calls the private constructor.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.privarex.R;

/**
 * Binding for guide_gunball_linkage_zoom: the guide that frames the linkage zoom bar. Only bind creates instances,
 * after checking that each view is there.
 */
public final class GuideGunballLinkageZoomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as View, so whatever class the view with id linkage_zoom has, bind accepts it without
   * a cast failure.
   */
  @NonNull
  public final View linkageZoom;

  @NonNull
  public final TextView confirm;

  private GuideGunballLinkageZoomBinding(@NonNull ConstraintLayout rootView, @NonNull View linkageZoom, @NonNull TextView confirm) {
    this.rootView = rootView;
    this.linkageZoom = linkageZoom;
    this.confirm = confirm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideGunballLinkageZoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideGunballLinkageZoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout's root; it is added to parent
    // afterwards only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.guide_gunball_linkage_zoom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideGunballLinkageZoomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.linkage_zoom;
      View linkageZoom = ViewBindings.findChildViewById(rootView, id);
      if (linkageZoom == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new GuideGunballLinkageZoomBinding((ConstraintLayout) rootView, linkageZoom, confirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
