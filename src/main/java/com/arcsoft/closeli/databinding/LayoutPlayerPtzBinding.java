/*
 * Both inflate overloads inflate layout_player_ptz and pass the root to bind, which finds the
 * rocker and the two image buttons by id. bind then returns a binding with the FrameLayout root or
 * throws naming the first missing id.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;
import com.arcsoft.privarex.widget.RockerView;

/**
 * Binding for layout_player_ptz: the PTZ rocker of a player and its preset and reset buttons. Only
 * bind creates instances, after checking that each view is there.
 */
public final class LayoutPlayerPtzBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RockerView rockerView;

  @NonNull
  public final ImageView ivPreset;

  @NonNull
  public final ImageView ivReset;

  private LayoutPlayerPtzBinding(@NonNull FrameLayout rootView, @NonNull RockerView rockerView,
      @NonNull ImageView ivPreset, @NonNull ImageView ivReset) {
    this.rootView = rootView;
    this.rockerView = rockerView;
    this.ivPreset = ivPreset;
    this.ivReset = ivReset;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerPtzBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attaching leave the root's layout_ attributes unapplied, so the caller
    // sizes and adds the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayerPtzBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_player_ptz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerPtzBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run rocker, preset, reset; a null breaks out past the constructor, so the first
    // missing of the three is the one named.
    missingId: {
      id = R.id.rocker_view;
      RockerView rockerView = ViewBindings.findChildViewById(rootView, id);
      if (rockerView == null) {
        break missingId;
      }

      id = R.id.iv_preset;
      ImageView ivPreset = ViewBindings.findChildViewById(rootView, id);
      if (ivPreset == null) {
        break missingId;
      }

      id = R.id.iv_reset;
      ImageView ivReset = ViewBindings.findChildViewById(rootView, id);
      if (ivReset == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException, even after all
      // three lookups succeed.
      return new LayoutPlayerPtzBinding((FrameLayout) rootView, rockerView, ivPreset, ivReset);
    }
    // Turns the last id tried into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
