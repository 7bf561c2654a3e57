/*
 * Gives typed access to layout_multi_player: its scroll containers, a Flow, five included
 * single-player sub-layouts, a scrollbar with show and hide images, and five selector image views.
 * inflate builds the tree and hands its root to bind, which searches the ids in a fixed order and
 * wraps each include in a LayoutSinglePlayerBinding. bind throws with the resource name of the
 * first id it cannot find. The finished object holds final references, so callers reach these
 * views without repeated lookups.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;
import com.arcsoft.closeli.dhlive.mulichannel.ui.MultiPlayerHorizontalScrollView;
import com.arcsoft.closeli.dhlive.mulichannel.ui.MultiPlayerNestedScrollView;
import com.arcsoft.closeli.dhlive.mulichannel.ui.MultiPlayerScrollBar;
import com.arcsoft.privarex.databinding.LayoutSinglePlayerBinding;
import com.arcsoft.privarex.ui.DevicePreviewImageView;

/**
 * Binding for layout_multi_player: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class LayoutMultiPlayerBinding implements ViewBinding {
  /**
   * Root handed to bind, kept private and returned by getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fltPlayerArea;

  @NonNull
  public final MultiPlayerNestedScrollView svPlayerContainer;

  @NonNull
  public final MultiPlayerHorizontalScrollView hsvPlayerContainer;

  @NonNull
  public final ConstraintLayout clPlayerContainer;

  @NonNull
  public final Flow flowPlayerList;

  /**
   * Nested binding built from the root of the include with id include_player_1; includePlayer2 to
   * includePlayer5 are built the same way from their own include ids.
   */
  @NonNull
  public final LayoutSinglePlayerBinding includePlayer1;

  @NonNull
  public final LayoutSinglePlayerBinding includePlayer2;

  @NonNull
  public final LayoutSinglePlayerBinding includePlayer3;

  @NonNull
  public final LayoutSinglePlayerBinding includePlayer4;

  @NonNull
  public final LayoutSinglePlayerBinding includePlayer5;

  @NonNull
  public final LinearLayout llScrollbar;

  @NonNull
  public final MultiPlayerScrollBar msbScrollbar;

  @NonNull
  public final ImageView ivScrollbarShow;

  @NonNull
  public final ImageView ivScrollbarHide;

  @NonNull
  public final Flow flowLandPlayerSelector;

  @NonNull
  public final DevicePreviewImageView ivLandPlayerSelector1;

  @NonNull
  public final DevicePreviewImageView ivLandPlayerSelector2;

  @NonNull
  public final DevicePreviewImageView ivLandPlayerSelector3;

  @NonNull
  public final DevicePreviewImageView ivLandPlayerSelector4;

  @NonNull
  public final DevicePreviewImageView ivLandPlayerSelector5;

  /**
   * Assigns each argument to its field; bind calls this only after all 20 lookups returned
   * non-null views.
   */
  private LayoutMultiPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout fltPlayerArea, @NonNull MultiPlayerNestedScrollView svPlayerContainer, @NonNull MultiPlayerHorizontalScrollView hsvPlayerContainer, @NonNull ConstraintLayout clPlayerContainer, @NonNull Flow flowPlayerList, @NonNull LayoutSinglePlayerBinding includePlayer1, @NonNull LayoutSinglePlayerBinding includePlayer2, @NonNull LayoutSinglePlayerBinding includePlayer3, @NonNull LayoutSinglePlayerBinding includePlayer4, @NonNull LayoutSinglePlayerBinding includePlayer5, @NonNull LinearLayout llScrollbar, @NonNull MultiPlayerScrollBar msbScrollbar, @NonNull ImageView ivScrollbarShow, @NonNull ImageView ivScrollbarHide, @NonNull Flow flowLandPlayerSelector, @NonNull DevicePreviewImageView ivLandPlayerSelector1, @NonNull DevicePreviewImageView ivLandPlayerSelector2, @NonNull DevicePreviewImageView ivLandPlayerSelector3, @NonNull DevicePreviewImageView ivLandPlayerSelector4, @NonNull DevicePreviewImageView ivLandPlayerSelector5) {
    this.rootView = rootView;
    this.fltPlayerArea = fltPlayerArea;
    this.svPlayerContainer = svPlayerContainer;
    this.hsvPlayerContainer = hsvPlayerContainer;
    this.clPlayerContainer = clPlayerContainer;
    this.flowPlayerList = flowPlayerList;
    this.includePlayer1 = includePlayer1;
    this.includePlayer2 = includePlayer2;
    this.includePlayer3 = includePlayer3;
    this.includePlayer4 = includePlayer4;
    this.includePlayer5 = includePlayer5;
    this.llScrollbar = llScrollbar;
    this.msbScrollbar = msbScrollbar;
    this.ivScrollbarShow = ivScrollbarShow;
    this.ivScrollbarHide = ivScrollbarHide;
    this.flowLandPlayerSelector = flowLandPlayerSelector;
    this.ivLandPlayerSelector1 = ivLandPlayerSelector1;
    this.ivLandPlayerSelector2 = ivLandPlayerSelector2;
    this.ivLandPlayerSelector3 = ivLandPlayerSelector3;
    this.ivLandPlayerSelector4 = ivLandPlayerSelector4;
    this.ivLandPlayerSelector5 = ivLandPlayerSelector5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and gets no layout params from a parent.
   */
  @NonNull
  public static LayoutMultiPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and attaches afterwards by hand; when attachToParent
   * is true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static LayoutMultiPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_multi_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Resolves every required id under rootView; found views are cast to their field types and
   * rootView to ConstraintLayout, so a tree of other types fails with ClassCastException rather
   * than the missing-id error.
   */
  @NonNull
  public static LayoutMultiPlayerBinding bind(@NonNull View rootView) {
    // Written before each search, so that after a break it still holds the id that was not found.
    int id;
    // Labeled block: any break missingId skips the return and falls through to the throw below.
    missingId: {
      // Order of lookups decides which id is reported. Example: if flt_player_area,
      // sv_player_container and hsv_player_container are found but cl_player_container is not, id
      // is R.id.cl_player_container at the break and flow_player_list is never searched.
      id = R.id.flt_player_area;
      FrameLayout fltPlayerArea = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fltPlayerArea == null) {
        break missingId;
      }

      id = R.id.sv_player_container;
      MultiPlayerNestedScrollView svPlayerContainer = (MultiPlayerNestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (svPlayerContainer == null) {
        break missingId;
      }

      id = R.id.hsv_player_container;
      MultiPlayerHorizontalScrollView hsvPlayerContainer = (MultiPlayerHorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (hsvPlayerContainer == null) {
        break missingId;
      }

      id = R.id.cl_player_container;
      ConstraintLayout clPlayerContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clPlayerContainer == null) {
        break missingId;
      }

      id = R.id.flow_player_list;
      Flow flowPlayerList = (Flow) ViewBindings.findChildViewById(rootView, id);
      if (flowPlayerList == null) {
        break missingId;
      }

      // Each include is found by the id on its include tag, and the view found there becomes the
      // root of a nested binding.
      id = R.id.include_player_1;
      View includePlayer1View = ViewBindings.findChildViewById(rootView, id);
      if (includePlayer1View == null) {
        break missingId;
      }
      // Runs after the null check, so the nested bind never gets null; an exception it throws
      // leaves this method directly, without the missing-id message below.
      LayoutSinglePlayerBinding includePlayer1 = LayoutSinglePlayerBinding.bind(includePlayer1View);

      id = R.id.include_player_2;
      View includePlayer2View = ViewBindings.findChildViewById(rootView, id);
      if (includePlayer2View == null) {
        break missingId;
      }
      LayoutSinglePlayerBinding includePlayer2 = LayoutSinglePlayerBinding.bind(includePlayer2View);

      id = R.id.include_player_3;
      View includePlayer3View = ViewBindings.findChildViewById(rootView, id);
      if (includePlayer3View == null) {
        break missingId;
      }
      LayoutSinglePlayerBinding includePlayer3 = LayoutSinglePlayerBinding.bind(includePlayer3View);

      id = R.id.include_player_4;
      View includePlayer4View = ViewBindings.findChildViewById(rootView, id);
      if (includePlayer4View == null) {
        break missingId;
      }
      LayoutSinglePlayerBinding includePlayer4 = LayoutSinglePlayerBinding.bind(includePlayer4View);

      id = R.id.include_player_5;
      View includePlayer5View = ViewBindings.findChildViewById(rootView, id);
      if (includePlayer5View == null) {
        break missingId;
      }
      // Last include; the scrollbar and selector views are looked up only after all five player
      // bindings have been built.
      LayoutSinglePlayerBinding includePlayer5 = LayoutSinglePlayerBinding.bind(includePlayer5View);

      id = R.id.ll_scrollbar;
      LinearLayout llScrollbar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llScrollbar == null) {
        break missingId;
      }

      id = R.id.msb_scrollbar;
      MultiPlayerScrollBar msbScrollbar = (MultiPlayerScrollBar) ViewBindings.findChildViewById(rootView, id);
      if (msbScrollbar == null) {
        break missingId;
      }

      id = R.id.iv_scrollbar_show;
      ImageView ivScrollbarShow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivScrollbarShow == null) {
        break missingId;
      }

      id = R.id.iv_scrollbar_hide;
      ImageView ivScrollbarHide = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivScrollbarHide == null) {
        break missingId;
      }

      id = R.id.flow_land_player_selector;
      Flow flowLandPlayerSelector = (Flow) ViewBindings.findChildViewById(rootView, id);
      if (flowLandPlayerSelector == null) {
        break missingId;
      }

      id = R.id.iv_land_player_selector1;
      DevicePreviewImageView ivLandPlayerSelector1 = (DevicePreviewImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLandPlayerSelector1 == null) {
        break missingId;
      }

      id = R.id.iv_land_player_selector2;
      DevicePreviewImageView ivLandPlayerSelector2 = (DevicePreviewImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLandPlayerSelector2 == null) {
        break missingId;
      }

      id = R.id.iv_land_player_selector3;
      DevicePreviewImageView ivLandPlayerSelector3 = (DevicePreviewImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLandPlayerSelector3 == null) {
        break missingId;
      }

      id = R.id.iv_land_player_selector4;
      DevicePreviewImageView ivLandPlayerSelector4 = (DevicePreviewImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLandPlayerSelector4 == null) {
        break missingId;
      }

      // Fifth selector, the last lookup; finding it means all 20 ids are present.
      id = R.id.iv_land_player_selector5;
      DevicePreviewImageView ivLandPlayerSelector5 = (DevicePreviewImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLandPlayerSelector5 == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout only here, after every lookup has succeeded.
      return new LayoutMultiPlayerBinding((ConstraintLayout) rootView, fltPlayerArea, svPlayerContainer, hsvPlayerContainer, clPlayerContainer, flowPlayerList, includePlayer1, includePlayer2, includePlayer3, includePlayer4, includePlayer5, llScrollbar, msbScrollbar, ivScrollbarShow, ivScrollbarHide, flowLandPlayerSelector, ivLandPlayerSelector1, ivLandPlayerSelector2, ivLandPlayerSelector3, ivLandPlayerSelector4, ivLandPlayerSelector5);
    }
    // Resolves the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked exception, so no throws clause is needed; the text is the fixed prefix followed by
    // the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
