/*
 * Maps the views of activity_digital_fence to typed fields so callers need no findViewById or
 * casts. Either inflate overload builds the view tree and passes its root to bind. bind looks up
 * each required view by id in field order and wraps the player sub-view in a
 * LayoutSinglePlayerBinding. It returns an instance only when every lookup succeeds; otherwise it
 * throws, naming the first id it could not find. The fields are final and set once, so a binding
 * always describes the tree it was built from.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.widget.PartialImageView;
import com.arcsoft.privarex.R;
import com.arcsoft.privarex.device.functions.digitalFence.DigitalFenceSelectionView;

/**
 * Binding for activity_digital_fence: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class ActivityDigitalFenceBinding implements ViewBinding {
  /**
   * Kept private; callers reach it through getRoot. bind casts the root to ConstraintLayout, so a
   * layout with another root type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Space spaceTop;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final PartialImageView ivThumbnail;

  @NonNull
  public final DigitalFenceSelectionView selectionPortrait;

  @NonNull
  public final TextView tvHint;

  /**
   * This is a binding, not a view; the views inside the player sub-view are reached through its
   * own fields rather than through fields of this class.
   */
  @NonNull
  public final LayoutSinglePlayerBinding layoutPlayerView;

  @NonNull
  public final DigitalFenceSelectionView selectionLand;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivConfirm;

  @NonNull
  public final Group groupLand;

  private ActivityDigitalFenceBinding(@NonNull ConstraintLayout rootView, @NonNull Space spaceTop, @NonNull ImageView ivBack, @NonNull PartialImageView ivThumbnail, @NonNull DigitalFenceSelectionView selectionPortrait, @NonNull TextView tvHint, @NonNull LayoutSinglePlayerBinding layoutPlayerView, @NonNull DigitalFenceSelectionView selectionLand, @NonNull ImageView ivCancel, @NonNull ImageView ivConfirm, @NonNull Group groupLand) {
    this.rootView = rootView;
    this.spaceTop = spaceTop;
    this.ivBack = ivBack;
    this.ivThumbnail = ivThumbnail;
    this.selectionPortrait = selectionPortrait;
    this.tvHint = tvHint;
    this.layoutPlayerView = layoutPlayerView;
    this.selectionLand = selectionLand;
    this.ivCancel = ivCancel;
    this.ivConfirm = ivConfirm;
    this.groupLand = groupLand;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDigitalFenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDigitalFenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout params for the root.
    // Attaching is left to the next step, so bind always receives the layout's own root rather
    // than parent.
    View root = inflater.inflate(R.layout.activity_digital_fence, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDigitalFenceBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this block leaves id naming
    // the view that was missing. Checks run in field order, and only the first missing view is
    // reported.
    missingId: {
      id = R.id.space_top;
      Space spaceTop = ViewBindings.findChildViewById(rootView, id);
      if (spaceTop == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail;
      PartialImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.selection_portrait;
      DigitalFenceSelectionView selectionPortrait = ViewBindings.findChildViewById(rootView, id);
      if (selectionPortrait == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.layout_player_view;
      // Looked up as a plain View because a separate binding class resolves its contents;
      // LayoutSinglePlayerBinding.bind then takes it as that binding's root.
      View layoutPlayerViewView = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlayerViewView == null) {
        break missingId;
      }
      LayoutSinglePlayerBinding layoutPlayerView = LayoutSinglePlayerBinding.bind(layoutPlayerViewView);

      id = R.id.selection_land;
      DigitalFenceSelectionView selectionLand = ViewBindings.findChildViewById(rootView, id);
      if (selectionLand == null) {
        break missingId;
      }

      id = R.id.iv_cancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.iv_confirm;
      ImageView ivConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivConfirm == null) {
        break missingId;
      }

      id = R.id.group_land;
      Group groupLand = ViewBindings.findChildViewById(rootView, id);
      if (groupLand == null) {
        break missingId;
      }

      return new ActivityDigitalFenceBinding((ConstraintLayout) rootView, spaceTop, ivBack, ivThumbnail, selectionPortrait, tvHint, layoutPlayerView, selectionLand, ivCancel, ivConfirm, groupLand);
    }
    // If iv_back is missing, id is R.id.iv_back and getResourceName yields a name of the form
    // package:id/iv_back, which ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
