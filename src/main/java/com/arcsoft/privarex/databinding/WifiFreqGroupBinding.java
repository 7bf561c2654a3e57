package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for wifi_freq_group. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class WifiFreqGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView wifiFreqGroup;

  private WifiFreqGroupBinding(@NonNull LinearLayout rootView, @NonNull TextView wifiFreqGroup) {
    this.rootView = rootView;
    this.wifiFreqGroup = wifiFreqGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiFreqGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiFreqGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wifi_freq_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiFreqGroupBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      id = R.id.wifi_freq_group;
      TextView wifiFreqGroup = ViewBindings.findChildViewById(rootView, id);
      if (wifiFreqGroup == null) {
        break missingId;
      }

      return new WifiFreqGroupBinding((LinearLayout) rootView, wifiFreqGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
