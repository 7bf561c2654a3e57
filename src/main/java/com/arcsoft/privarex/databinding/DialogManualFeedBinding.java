/*
 * Gives typed access to the dialog_manual_feed layout: a NumberPicker, a TextView with id
 * tv_feed_weight and a Button. Either inflate overload produces the view tree and passes it
 * through bind. bind looks up the three views and refuses to build a binding if any one is
 * missing. After that, the fields and the root stay fixed for the life of the binding.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.privarex.R;

/**
 * Binding for dialog_manual_feed: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class DialogManualFeedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberPicker npFeedCount;

  @NonNull
  public final TextView tvFeedWeight;

  @NonNull
  public final Button btnFeed;

  private DialogManualFeedBinding(@NonNull LinearLayout rootView, @NonNull NumberPicker npFeedCount, @NonNull TextView tvFeedWeight, @NonNull Button btnFeed) {
    this.rootView = rootView;
    this.npFeedCount = npFeedCount;
    this.tvFeedWeight = tvFeedWeight;
    this.btnFeed = btnFeed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogManualFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogManualFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false keeps the returned view as the layout root,
    // which bind needs as its search root.
    View root = inflater.inflate(R.layout.dialog_manual_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogManualFeedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups go picker, weight text, then button. The first null stops bind, and the
      // labelled break skips the constructor.
      id = R.id.np_feed_count;
      NumberPicker npFeedCount = ViewBindings.findChildViewById(rootView, id);
      if (npFeedCount == null) {
        break missingId;
      }

      id = R.id.tv_feed_weight;
      TextView tvFeedWeight = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedWeight == null) {
        break missingId;
      }

      id = R.id.btn_feed;
      Button btnFeed = ViewBindings.findChildViewById(rootView, id);
      if (btnFeed == null) {
        break missingId;
      }

      // rootView must be the LinearLayout root of this layout. Passing any other view makes either
      // one of the lookups or this cast fail.
      return new DialogManualFeedBinding((LinearLayout) rootView, npFeedCount, tvFeedWeight, btnFeed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
