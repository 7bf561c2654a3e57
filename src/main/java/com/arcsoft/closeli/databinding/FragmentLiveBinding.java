/*
 * Gives typed access to fourteen child views of the fragment_live layout, held together with its
 * ConstraintLayout root. Either inflate overload inflates the layout and delegates to bind, and
 * bind can also wrap a view inflated elsewhere. bind looks the children up in the same order as
 * the fields and constructor parameters, so the first absent view in that order is the one named
 * in the exception.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.arcsoft.closeli.widget.DrawablesTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.closeli.R;

/**
 * Binding for fragment_live: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class FragmentLiveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout liveHeader;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView txtTitleName;

  /**
   * Typed as the project's DrawablesTextView, so a plain TextView under txt_title_time makes the
   * cast in bind throw ClassCastException.
   */
  @NonNull
  public final DrawablesTextView txtTitleTime;

  @NonNull
  public final ImageView ivSos;

  /**
   * Declared as an ImageView. The lookup in bind casts to ImageView, so the view under
   * btn_settings must be an ImageView or a subclass of it.
   */
  @NonNull
  public final ImageView btnSettings;

  /**
   * Held as a plain View, so a view of any class under red_hot is accepted without a narrowing
   * cast.
   */
  @NonNull
  public final View redHot;

  @NonNull
  public final FrameLayout flPlayerArea;

  @NonNull
  public final FrameLayout flPlayerFunctionArea;

  @NonNull
  public final FrameLayout flPlayerServiceArea;

  @NonNull
  public final FrameLayout flFunctionArea;

  @NonNull
  public final TextView smartFilteringGuide;

  @NonNull
  public final Button btAiDisplayeffect;

  @NonNull
  public final ImageView ivAiEffect;

  /**
   * Parameters follow field order, and no field aliases the root, so rootView is reachable only
   * through getRoot().
   */
  private FragmentLiveBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout liveHeader, @NonNull ImageView ivBack, @NonNull TextView txtTitleName, @NonNull DrawablesTextView txtTitleTime, @NonNull ImageView ivSos, @NonNull ImageView btnSettings, @NonNull View redHot, @NonNull FrameLayout flPlayerArea, @NonNull FrameLayout flPlayerFunctionArea, @NonNull FrameLayout flPlayerServiceArea, @NonNull FrameLayout flFunctionArea, @NonNull TextView smartFilteringGuide, @NonNull Button btAiDisplayeffect, @NonNull ImageView ivAiEffect) {
    this.rootView = rootView;
    this.liveHeader = liveHeader;
    this.ivBack = ivBack;
    this.txtTitleName = txtTitleName;
    this.txtTitleTime = txtTitleTime;
    this.ivSos = ivSos;
    this.btnSettings = btnSettings;
    this.redHot = redHot;
    this.flPlayerArea = flPlayerArea;
    this.flPlayerFunctionArea = flPlayerFunctionArea;
    this.flPlayerServiceArea = flPlayerServiceArea;
    this.flFunctionArea = flFunctionArea;
    this.smartFilteringGuide = smartFilteringGuide;
    this.btAiDisplayeffect = btAiDisplayeffect;
    this.ivAiEffect = ivAiEffect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater drops the root's layout_ attributes because it has no container
    // to build parameters from. The caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false as attachToRoot makes inflate return the layout root rather than the parent,
    // which is what bind needs. When attachToParent is true the view is added afterwards, and a
    // null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches the children of rootView for each id and leaves the labelled block at the first one
   * not found. A view that is found but has the wrong class makes its cast throw
   * ClassCastException instead of reporting a missing id.
   */
  @NonNull
  public static FragmentLiveBinding bind(@NonNull View rootView) {
    // Declared outside the block so that its last assigned value survives the break and identifies
    // the missing view.
    int id;
    missingId: {
      id = R.id.live_header;
      ConstraintLayout liveHeader = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (liveHeader == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.txt_title_name;
      TextView txtTitleName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitleName == null) {
        break missingId;
      }

      id = R.id.txt_title_time;
      DrawablesTextView txtTitleTime = (DrawablesTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitleTime == null) {
        break missingId;
      }

      id = R.id.iv_sos;
      ImageView ivSos = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSos == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      ImageView btnSettings = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.red_hot;
      // This cast can never fail; it only matches the declared type.
      View redHot = (View) ViewBindings.findChildViewById(rootView, id);
      if (redHot == null) {
        break missingId;
      }

      id = R.id.fl_player_area;
      FrameLayout flPlayerArea = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flPlayerArea == null) {
        break missingId;
      }

      id = R.id.fl_player_function_area;
      FrameLayout flPlayerFunctionArea = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flPlayerFunctionArea == null) {
        break missingId;
      }

      id = R.id.fl_player_service_area;
      FrameLayout flPlayerServiceArea = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flPlayerServiceArea == null) {
        break missingId;
      }

      id = R.id.fl_function_area;
      FrameLayout flFunctionArea = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flFunctionArea == null) {
        break missingId;
      }

      id = R.id.smart_filtering_guide;
      TextView smartFilteringGuide = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (smartFilteringGuide == null) {
        break missingId;
      }

      id = R.id.bt_ai_displayeffect;
      Button btAiDisplayeffect = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btAiDisplayeffect == null) {
        break missingId;
      }

      id = R.id.iv_ai_effect;
      ImageView ivAiEffect = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAiEffect == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all fourteen lookups succeed, so a root of
      // another class surfaces as ClassCastException here.
      return new FragmentLiveBinding((ConstraintLayout) rootView, liveHeader, ivBack, txtTitleName, txtTitleTime, ivSos, btnSettings, redHot, flPlayerArea, flPlayerFunctionArea, flPlayerServiceArea, flFunctionArea, smartFilteringGuide, btAiDisplayeffect, ivAiEffect);
    }
    // Example: if fl_player_area is missing, the first seven lookups succeed and id equals
    // R.id.fl_player_area at the break. The message then ends with that id's full resource name,
    // and the six later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
