/*
 * Holds typed references into the activity_one_click_call tree: a frame for the players, four
 * player slots and two included control layouts, one for each orientation. inflate builds the tree
 * and hands it to bind. bind looks up each id in turn under the root and wraps every included view
 * in its own binding type through that type's bind. It builds the instance only when all seven
 * lookups succeed. The first id not found ends the lookups and is reported by name in a
 * NullPointerException, so no partly filled instance exists.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;
import com.arcsoft.privarex.databinding.LayoutSinglePlayerBinding;

/**
 * Binding for activity_one_click_call, the one-click call page: the players' container with a slot for each channel and
 * the portrait and landscape controls. Only bind creates instances, after checking that each view is there.
 */
public final class ActivityOneClickCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The player container is bound as a plain FrameLayout, unlike the slots that follow.
   */
  @NonNull
  public final FrameLayout flPlayerContainer;

  /**
   * The four slots share the LayoutSinglePlayerBinding type from another package; each field comes
   * from a different view, found under its own id, player_view1 to player_view4.
   */
  @NonNull
  public final LayoutSinglePlayerBinding playerView1;

  @NonNull
  public final LayoutSinglePlayerBinding playerView2;

  @NonNull
  public final LayoutSinglePlayerBinding playerView3;

  @NonNull
  public final LayoutSinglePlayerBinding playerView4;

  /**
   * The portrait and landscape controls must both be present in the tree at once as separate
   * includes; each is exposed as its own binding, not as a raw view.
   */
  @NonNull
  public final LayoutOneClickCallPortraitBinding includePortrait;

  @NonNull
  public final LayoutOneClickCallLandBinding includeLand;

  private ActivityOneClickCallBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flPlayerContainer, @NonNull LayoutSinglePlayerBinding playerView1, @NonNull LayoutSinglePlayerBinding playerView2, @NonNull LayoutSinglePlayerBinding playerView3, @NonNull LayoutSinglePlayerBinding playerView4, @NonNull LayoutOneClickCallPortraitBinding includePortrait, @NonNull LayoutOneClickCallLandBinding includeLand) {
    this.rootView = rootView;
    this.flPlayerContainer = flPlayerContainer;
    this.playerView1 = playerView1;
    this.playerView2 = playerView2;
    this.playerView3 = playerView3;
    this.playerView4 = playerView4;
    this.includePortrait = includePortrait;
    this.includeLand = includeLand;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOneClickCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOneClickCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false lets the root take layout parameters from parent
    // without joining it; with attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_one_click_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOneClickCallBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_player_container;
      FrameLayout flPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (flPlayerContainer == null) {
        break missingId;
      }

      id = R.id.player_view1;
      // Included layouts are found as plain Views first, because the nested bind call takes the
      // include's root, not a specific widget type.
      View playerView1 = ViewBindings.findChildViewById(rootView, id);
      if (playerView1 == null) {
        break missingId;
      }
      // The nested binding is built at once, before later ids are checked; if a later lookup
      // fails, the bindings made so far are dropped.
      LayoutSinglePlayerBinding binding_playerView1 = LayoutSinglePlayerBinding.bind(playerView1);

      id = R.id.player_view2;
      View playerView2 = ViewBindings.findChildViewById(rootView, id);
      if (playerView2 == null) {
        break missingId;
      }
      LayoutSinglePlayerBinding binding_playerView2 = LayoutSinglePlayerBinding.bind(playerView2);

      id = R.id.player_view3;
      View playerView3 = ViewBindings.findChildViewById(rootView, id);
      if (playerView3 == null) {
        break missingId;
      }
      LayoutSinglePlayerBinding binding_playerView3 = LayoutSinglePlayerBinding.bind(playerView3);

      id = R.id.player_view4;
      View playerView4 = ViewBindings.findChildViewById(rootView, id);
      if (playerView4 == null) {
        break missingId;
      }
      LayoutSinglePlayerBinding binding_playerView4 = LayoutSinglePlayerBinding.bind(playerView4);

      id = R.id.include_portrait;
      View includePortrait = ViewBindings.findChildViewById(rootView, id);
      if (includePortrait == null) {
        break missingId;
      }
      LayoutOneClickCallPortraitBinding binding_includePortrait = LayoutOneClickCallPortraitBinding.bind(includePortrait);

      id = R.id.include_land;
      View includeLand = ViewBindings.findChildViewById(rootView, id);
      if (includeLand == null) {
        break missingId;
      }
      LayoutOneClickCallLandBinding binding_includeLand = LayoutOneClickCallLandBinding.bind(includeLand);

      return new ActivityOneClickCallBinding((ConstraintLayout) rootView, flPlayerContainer, binding_playerView1, binding_playerView2, binding_playerView3, binding_playerView4, binding_includePortrait, binding_includeLand);
    }
    // Reached only through a break; id still holds the id that was not found, for example
    // R.id.include_land when only the landscape controls are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
