/*
 * Holds two views of a guide layout with a ConstraintLayout root: a view with id tabs, kept as a
 * plain View, and tvConfirm. inflate builds the tree and passes the root to bind. bind looks up
 * tabs, then tv_confirm, and throws naming the first absent id instead of returning a binding with
 * a null field.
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
 * Binding for guide_multi_player_hide_function: the guide that frames the fold button of the player functions. Only bind creates instances,
 * after checking that each view is there.
 */
public final class GuideMultiPlayerHideFunctionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View tabs;

  @NonNull
  public final TextView tvConfirm;

  private GuideMultiPlayerHideFunctionBinding(@NonNull ConstraintLayout rootView, @NonNull View tabs, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.tabs = tabs;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideMultiPlayerHideFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideMultiPlayerHideFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout's root rather than the parent because attachToRoot is false; with
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.guide_multi_player_hide_function, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideMultiPlayerHideFunctionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The search covers only views under this root, so the same id used in another layout does
      // not interfere.
      id = R.id.tabs;
      View tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a ConstraintLayout.
      return new GuideMultiPlayerHideFunctionBinding((ConstraintLayout) rootView, tabs, tvConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
