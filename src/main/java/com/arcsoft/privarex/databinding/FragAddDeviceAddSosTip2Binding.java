/*
 * Binds frag_add_device_add_sos_tip2, exposing its no-sound text view and complete button
 * alongside the LinearLayout root. inflate builds the tree and hands it to bind, which looks up
 * tv_no_sound, then bt_complete, and throws on the first one absent. A layout lacking both
 * therefore reports tv_no_sound.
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
 * Binding for frag_add_device_add_sos_tip2. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDeviceAddSosTip2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvNoSound;

  @NonNull
  public final Button btComplete;

  private FragAddDeviceAddSosTip2Binding(@NonNull LinearLayout rootView, @NonNull TextView tvNoSound, @NonNull Button btComplete) {
    this.rootView = rootView;
    this.tvNoSound = tvNoSound;
    this.btComplete = btComplete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDeviceAddSosTip2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDeviceAddSosTip2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. Attaching is done by addView after inflation, which requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.frag_add_device_add_sos_tip2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDeviceAddSosTip2Binding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      id = R.id.tv_no_sound;
      TextView tvNoSound = ViewBindings.findChildViewById(rootView, id);
      if (tvNoSound == null) {
        break missingId;
      }

      id = R.id.bt_complete;
      Button btComplete = ViewBindings.findChildViewById(rootView, id);
      if (btComplete == null) {
        break missingId;
      }

      // Reached only if both lookups succeeded.
      return new FragAddDeviceAddSosTip2Binding((LinearLayout) rootView, tvNoSound, btComplete);
    }
    // getResourceName turns the numeric id into its full resource name, which ends in
    // id/bt_complete when the second lookup failed. It throws Resources.NotFoundException if the
    // id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
