/*
 * Inflates frag_add_device_help_tips and binds its LinearLayout root to three views: the
 * tv_help_title TextView, the help_steps LinearLayout and the btn_help_done Button. Both inflate
 * overloads end in bind, which runs the lookups in that order and builds the object through the
 * private constructor once all three succeed.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for frag_add_device_help_tips. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDeviceHelpTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvHelpTitle;

  /**
   * A LinearLayout nested under the root LinearLayout; it is exposed as a container, and the
   * binding adds no children to it.
   */
  @NonNull
  public final LinearLayout helpSteps;

  @NonNull
  public final Button btnHelpDone;

  private FragAddDeviceHelpTipsBinding(@NonNull LinearLayout rootView, @NonNull TextView tvHelpTitle, @NonNull LinearLayout helpSteps, @NonNull Button btnHelpDone) {
    this.rootView = rootView;
    this.tvHelpTitle = tvHelpTitle;
    this.helpSteps = helpSteps;
    this.btnHelpDone = btnHelpDone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDeviceHelpTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root's layout_ attributes are not applied, since there is no
    // parent to generate layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDeviceHelpTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so the result is the layout's own root; when attachToParent is true the view
    // is added below, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.frag_add_device_help_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDeviceHelpTipsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      id = R.id.tv_help_title;
      TextView tvHelpTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpTitle == null) {
        break missingId;
      }

      // Example: with tv_help_title present and help_steps absent, id is R.id.help_steps when the
      // break fires, and btn_help_done is never looked up.
      id = R.id.help_steps;
      LinearLayout helpSteps = ViewBindings.findChildViewById(rootView, id);
      if (helpSteps == null) {
        break missingId;
      }

      id = R.id.btn_help_done;
      Button btnHelpDone = ViewBindings.findChildViewById(rootView, id);
      if (btnHelpDone == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a LinearLayout, even
      // when every child was found.
      return new FragAddDeviceHelpTipsBinding((LinearLayout) rootView, tvHelpTitle, helpSteps, btnHelpDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
