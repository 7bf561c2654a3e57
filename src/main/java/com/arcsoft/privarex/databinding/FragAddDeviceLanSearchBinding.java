/*
 * Inflates frag_add_device_lan_search and exposes six views under its LinearLayout root: the
 * in_searching LinearLayout, an ImageView, three TextViews and an androidx RecyclerView. Every
 * construction passes through bind, which looks the ids up in field order and calls the private
 * constructor only once all six are found. The binding holds references and sets no visibility or
 * adapter on any of them.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for frag_add_device_lan_search. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDeviceLanSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested LinearLayout, distinct from the root that getRoot returns.
   */
  @NonNull
  public final LinearLayout inSearching;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final TextView searchNoResultTips;

  /**
   * Only the reference is stored; no adapter or layout manager is set on it here.
   */
  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView addDeviceManually;

  private FragAddDeviceLanSearchBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout inSearching, @NonNull ImageView ivSearch, @NonNull TextView tvSearch, @NonNull TextView searchNoResultTips, @NonNull RecyclerView recycler, @NonNull TextView addDeviceManually) {
    this.rootView = rootView;
    this.inSearching = inSearching;
    this.ivSearch = ivSearch;
    this.tvSearch = tvSearch;
    this.searchNoResultTips = searchNoResultTips;
    this.recycler = recycler;
    this.addDeviceManually = addDeviceManually;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDeviceLanSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root's layout_ attributes from the XML
    // are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDeviceLanSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching, so the object handed to bind is the layout root
    // rather than the parent.
    View root = inflater.inflate(R.layout.frag_add_device_lan_search, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDeviceLanSearchBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      // Example: with in_searching, iv_search and tv_search found but search_no_result_tips
      // absent, id is R.id.search_no_result_tips at the break, and recycler and
      // add_device_manually are never looked up.
      id = R.id.in_searching;
      LinearLayout inSearching = ViewBindings.findChildViewById(rootView, id);
      if (inSearching == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.search_no_result_tips;
      TextView searchNoResultTips = ViewBindings.findChildViewById(rootView, id);
      if (searchNoResultTips == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.add_device_manually;
      // The generic lookup casts to TextView, so a view of an unrelated class under this id throws
      // ClassCastException instead of being reported as missing.
      TextView addDeviceManually = ViewBindings.findChildViewById(rootView, id);
      if (addDeviceManually == null) {
        break missingId;
      }

      return new FragAddDeviceLanSearchBinding((LinearLayout) rootView, inSearching, ivSearch, tvSearch, searchNoResultTips, recycler, addDeviceManually);
    }
    // Only the first missing id is reported, since the block exits at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
