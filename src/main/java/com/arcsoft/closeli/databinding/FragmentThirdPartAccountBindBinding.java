/*
 * Gives typed access to the fragment_third_part_account_bind layout, whose root is a LinearLayout,
 * through three LinearLayout rows, each paired with a RadioGroup, named weixin, facebook and
 * google. inflate hands the inflated layout to bind. bind finds the six children in row order, or
 * fails with the resource name of the first missing id. The private constructor then stores the
 * views in final fields.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;

/** Binding for fragment_third_part_account_bind: the root and the views that its screen reads. */
public final class FragmentThirdPartAccountBindBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llWeixin;

  /**
   * A RadioGroup rather than a single button. bind casts to RadioGroup, so a view of another class
   * under bind_status_weixin throws ClassCastException.
   */
  @NonNull
  public final RadioGroup bindStatusWeixin;

  @NonNull
  public final LinearLayout llFacebook;

  @NonNull
  public final RadioGroup bindStatusFacebook;

  @NonNull
  public final LinearLayout llGoogle;

  @NonNull
  public final RadioGroup bindStatusGoogle;

  private FragmentThirdPartAccountBindBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llWeixin, @NonNull RadioGroup bindStatusWeixin, @NonNull LinearLayout llFacebook, @NonNull RadioGroup bindStatusFacebook, @NonNull LinearLayout llGoogle, @NonNull RadioGroup bindStatusGoogle) {
    this.rootView = rootView;
    this.llWeixin = llWeixin;
    this.bindStatusWeixin = bindStatusWeixin;
    this.llFacebook = llFacebook;
    this.bindStatusFacebook = bindStatusFacebook;
    this.llGoogle = llGoogle;
    this.bindStatusGoogle = bindStatusGoogle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThirdPartAccountBindBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned unattached and without parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThirdPartAccountBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the LinearLayout root itself. Attaching is left to
    // addView, which throws NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_third_part_account_bind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view, but the root must be a LinearLayout. That cast runs only after all six
   * lookups succeed, so a root of another class throws ClassCastException, not the missing-id
   * exception.
   */
  @NonNull
  public static FragmentThirdPartAccountBindBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup and stays readable after the labelled block ends, which
    // is how the failing id reaches the message.
    int id;
    missingId: {
      id = R.id.ll_weixin;
      LinearLayout llWeixin = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llWeixin == null) {
        break missingId;
      }

      id = R.id.bind_status_weixin;
      RadioGroup bindStatusWeixin = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (bindStatusWeixin == null) {
        break missingId;
      }

      id = R.id.ll_facebook;
      LinearLayout llFacebook = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llFacebook == null) {
        break missingId;
      }

      id = R.id.bind_status_facebook;
      RadioGroup bindStatusFacebook = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (bindStatusFacebook == null) {
        break missingId;
      }

      id = R.id.ll_google;
      LinearLayout llGoogle = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llGoogle == null) {
        break missingId;
      }

      id = R.id.bind_status_google;
      RadioGroup bindStatusGoogle = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (bindStatusGoogle == null) {
        break missingId;
      }

      return new FragmentThirdPartAccountBindBinding((LinearLayout) rootView, llWeixin, bindStatusWeixin, llFacebook, bindStatusFacebook, llGoogle, bindStatusGoogle);
    }
    // Example: if ll_facebook is absent, ll_weixin and bind_status_weixin are found, and id is
    // R.id.ll_facebook at the break. The message ends with that id's resource name, and the google
    // row is not examined.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
