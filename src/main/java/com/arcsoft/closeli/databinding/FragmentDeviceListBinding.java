/*
 * Binds fragment_device_list, giving typed access to a floating ad container, the device
 * RecyclerView and a SwipeRefreshLayout. inflate creates the tree and hands its root to bind. bind
 * looks up the three views in turn and either builds the object or throws an exception naming the
 * first missing ID.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.closeli.R;

/**
 * Binding for fragment_device_list: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class FragmentDeviceListBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so the top element of fragment_device_list must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flFloatAd;

  @NonNull
  public final RecyclerView rvDeviceList;

  @NonNull
  public final SwipeRefreshLayout srlDeviceList;

  private FragmentDeviceListBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flFloatAd, @NonNull RecyclerView rvDeviceList, @NonNull SwipeRefreshLayout srlDeviceList) {
    this.rootView = rootView;
    this.flFloatAd = flFloatAd;
    this.rvDeviceList = rvDeviceList;
    this.srlDeviceList = srlDeviceList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching and returning the parent; addView below
    // attaches the root instead, and it throws if parent is null.
    View root = inflater.inflate(R.layout.fragment_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_float_ad;
      FrameLayout flFloatAd = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flFloatAd == null) {
        break missingId;
      }

      // The lookup searches by ID under the root at any depth, so the list is found whether or not
      // it sits inside srl_device_list.
      id = R.id.rv_device_list;
      RecyclerView rvDeviceList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvDeviceList == null) {
        break missingId;
      }

      id = R.id.srl_device_list;
      SwipeRefreshLayout srlDeviceList = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (srlDeviceList == null) {
        break missingId;
      }

      // Arguments follow the constructor's order; rootView and flFloatAd are both FrameLayout, so
      // swapping them would still compile.
      return new FragmentDeviceListBinding((FrameLayout) rootView, flFloatAd, rvDeviceList, srlDeviceList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
