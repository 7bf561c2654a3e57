/*
 * Wraps the root ConstraintLayout of layout_portrait_doorbell_player: a NestedScrollView and an
 * included single-player layout that gets its own LayoutSinglePlayerBinding. inflate builds the
 * tree and calls bind. bind checks the scroll view first, then finds the included root and binds
 * it. A view missing inside the player layout is therefore reported by the nested bind rather than
 * here.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.privarex.R;

/**
 * Binding for layout_portrait_doorbell_player: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class LayoutPortraitDoorbellPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object that getRoot returns; bind takes it from the root itself rather than looking
   * it up by id.
   */
  @NonNull
  public final ConstraintLayout portraitDoorbellPlayer;

  @NonNull
  public final NestedScrollView svPlayerContainer;

  /**
   * Nested binding for the included layout, so its views are reached as
   * layoutSinglePlayer.playerView and so on rather than as fields of this class.
   */
  @NonNull
  public final LayoutSinglePlayerBinding layoutSinglePlayer;

  private LayoutPortraitDoorbellPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout portraitDoorbellPlayer, @NonNull NestedScrollView svPlayerContainer, @NonNull LayoutSinglePlayerBinding layoutSinglePlayer) {
    this.rootView = rootView;
    this.portraitDoorbellPlayer = portraitDoorbellPlayer;
    this.svPlayerContainer = svPlayerContainer;
    this.layoutSinglePlayer = layoutSinglePlayer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPortraitDoorbellPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPortraitDoorbellPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_portrait_doorbell_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPortraitDoorbellPlayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is used directly, with no lookup and no null check. The cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout portraitDoorbellPlayer = (ConstraintLayout) rootView;

      id = R.id.sv_player_container;
      NestedScrollView svPlayerContainer = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (svPlayerContainer == null) {
        break missingId;
      }

      id = R.id.layout_single_player;
      // Found as a plain View, because its type is settled by the nested binding's own bind rather
      // than by a cast here.
      View layoutSinglePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (layoutSinglePlayerView == null) {
        break missingId;
      }
      // This call may itself throw, naming a view missing inside layout_single_player, so the
      // constructor below only runs once the whole included tree has passed its checks.
      LayoutSinglePlayerBinding layoutSinglePlayer = LayoutSinglePlayerBinding.bind(layoutSinglePlayerView);

      return new LayoutPortraitDoorbellPlayerBinding((ConstraintLayout) rootView, portraitDoorbellPlayer, svPlayerContainer, layoutSinglePlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
