/*
 * Binds the frag_add_device_add_sos_tip1 layout, giving callers typed access to its pair and next
 * buttons and its skip text view. inflate creates the view tree and passes it to bind. bind finds
 * the three children in the order pair, next, skip, and only when all are present does it cast the
 * root to LinearLayout and build the instance.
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
 * Binding for frag_add_device_add_sos_tip1. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDeviceAddSosTip1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btPair;

  @NonNull
  public final Button btNext;

  /**
   * Declared as TextView rather than Button; bind casts the found view to that type, so callers
   * get only TextView members on it.
   */
  @NonNull
  public final TextView btSkip;

  private FragAddDeviceAddSosTip1Binding(@NonNull LinearLayout rootView, @NonNull Button btPair, @NonNull Button btNext, @NonNull TextView btSkip) {
    this.rootView = rootView;
    this.btPair = btPair;
    this.btNext = btNext;
    this.btSkip = btSkip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDeviceAddSosTip1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDeviceAddSosTip1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because false is passed here and addView is called below, a null parent is allowed only when
    // attachToParent is false; with true and a null parent, addView throws.
    View root = inflater.inflate(R.layout.frag_add_device_add_sos_tip1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDeviceAddSosTip1Binding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      id = R.id.bt_pair;
      Button btPair = ViewBindings.findChildViewById(rootView, id);
      if (btPair == null) {
        break missingId;
      }

      id = R.id.bt_next;
      Button btNext = ViewBindings.findChildViewById(rootView, id);
      if (btNext == null) {
        break missingId;
      }

      id = R.id.bt_skip;
      TextView btSkip = ViewBindings.findChildViewById(rootView, id);
      if (btSkip == null) {
        break missingId;
      }

      // The cast runs only after all three children were found, so a root of the wrong type
      // surfaces as ClassCastException rather than the missing-view error.
      return new FragAddDeviceAddSosTip1Binding((LinearLayout) rootView, btPair, btNext, btSkip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
