/*
 * Binds dialog_user_not_select_region_wizard, whose root is a FrameLayout, and exposes five
 * children: two BlurViews (v_blur_l2 and v_root), a LinearLayout with id ll_btn_select, a
 * tv_region_selected text and a btn_save text. inflate builds the tree and delegates to bind,
 * which checks the five ids in field order and only then calls the private constructor. The field
 * named vRoot is a child BlurView, not the binding's root; getRoot returns the FrameLayout.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.privarex.R;
import eightbitlab.com.blurview.BlurView;

public final class DialogUserNotSelectRegionWizardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BlurView vBlurL2;

  @NonNull
  public final BlurView vRoot;

  @NonNull
  public final LinearLayout llBtnSelect;

  @NonNull
  public final TextView tvRegionSelected;

  @NonNull
  public final TextView btnSave;

  private DialogUserNotSelectRegionWizardBinding(@NonNull FrameLayout rootView,
      @NonNull BlurView vBlurL2,
      @NonNull BlurView vRoot,
      @NonNull LinearLayout llBtnSelect,
      @NonNull TextView tvRegionSelected,
      @NonNull TextView btnSave) {
    this.rootView = rootView;
    this.vBlurL2 = vBlurL2;
    this.vRoot = vRoot;
    this.llBtnSelect = llBtnSelect;
    this.tvRegionSelected = tvRegionSelected;
    this.btnSave = btnSave;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserNotSelectRegionWizardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserNotSelectRegionWizardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root parent-based layout params
    // but leaves it detached until the next step.
    View root = inflater.inflate(R.layout.dialog_user_not_select_region_wizard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserNotSelectRegionWizardBinding bind(@NonNull View rootView) {
    // Each of the five lookups first stores its id here, so the message after the block names the
    // first view that was not found.
    int id;
    missingId: {
      id = R.id.v_blur_l2;
      // Both BlurView fields are typed to the blurview library's class. A view of another class at
      // either id fails the cast at assignment.
      BlurView vBlurL2 = ViewBindings.findChildViewById(rootView, id);
      if (vBlurL2 == null) {
        break missingId;
      }

      id = R.id.v_root;
      BlurView vRoot = ViewBindings.findChildViewById(rootView, id);
      if (vRoot == null) {
        break missingId;
      }

      id = R.id.ll_btn_select;
      LinearLayout llBtnSelect = ViewBindings.findChildViewById(rootView, id);
      if (llBtnSelect == null) {
        break missingId;
      }

      id = R.id.tv_region_selected;
      TextView tvRegionSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvRegionSelected == null) {
        break missingId;
      }

      id = R.id.btn_save;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // The cast needs a FrameLayout at the layout root, unlike most of the bindings here, which
      // expect a LinearLayout.
      return new DialogUserNotSelectRegionWizardBinding((FrameLayout) rootView, vBlurL2, vRoot, llBtnSelect, tvRegionSelected, btnSave);
    }
    // For example, if only btn_save is missing, four lookups succeed, and then this line names
    // btn_save.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
