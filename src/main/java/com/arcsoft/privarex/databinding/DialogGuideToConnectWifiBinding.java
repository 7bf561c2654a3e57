/*
 * Wraps the dialog_guide_to_connect_wifi layout: an ImageView with id bt_close, a TextView with id
 * bt_connect_wifi and a tv_desc text. Views come from inflate, which builds the tree and passes
 * its root to bind. The finished binding exposes the three children as final fields and the
 * LinearLayout root through getRoot().
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for dialog_guide_to_connect_wifi: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class DialogGuideToConnectWifiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btClose;

  @NonNull
  public final TextView btConnectWifi;

  @NonNull
  public final TextView tvDesc;

  private DialogGuideToConnectWifiBinding(@NonNull LinearLayout rootView, @NonNull ImageView btClose, @NonNull TextView btConnectWifi, @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.btClose = btClose;
    this.btConnectWifi = btConnectWifi;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGuideToConnectWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGuideToConnectWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only lends layout params here. The tree is added to it in the next step, and only
    // when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_guide_to_connect_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGuideToConnectWifiBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bt_close;
      // These explicit casts restate the type the generic lookup already infers. A view of another
      // class under this id fails with ClassCastException rather than returning null.
      ImageView btClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btClose == null) {
        break missingId;
      }

      id = R.id.bt_connect_wifi;
      TextView btConnectWifi = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btConnectWifi == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      return new DialogGuideToConnectWifiBinding((LinearLayout) rootView, btClose, btConnectWifi, tvDesc);
    }
    // id still holds the lookup that came back null. For example, if only tv_desc is absent, id is
    // R.id.tv_desc here, and its resource name goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
