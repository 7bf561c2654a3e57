/*
 * Wraps a FrameLayout root whose descendants include a LinearLayout content area, an ImageView, a
 * TextView and a MaxHeightRecyclerView. Both inflate paths end in bind, which checks the four ids
 * in turn and builds the instance only when all of them are present.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;
import com.arcsoft.privarex.widget.MaxHeightRecyclerView;

/**
 * Binding for popup_event_type_list: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class PopupEventTypeListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView btnSettings;

  @NonNull
  public final MaxHeightRecyclerView recyclerView;

  /**
   * Takes views that bind has already verified. The constructor itself does no checks, which is
   * why it stays private.
   */
  private PopupEventTypeListBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout content, @NonNull ImageView close, @NonNull TextView btnSettings, @NonNull MaxHeightRecyclerView recyclerView) {
    this.rootView = rootView;
    this.content = content;
    this.close = close;
    this.btnSettings = btnSettings;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupEventTypeListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupEventTypeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout params for it, while the false flag keeps
    // the root detached until the branch below. attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.popup_event_type_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupEventTypeListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      // The target type is inferred from the variable, so a view of another class under this id
      // throws ClassCastException rather than being skipped.
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      TextView btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      MaxHeightRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // rootView must be a FrameLayout. The four children may sit at any depth below it, since
      // each is found by searching the root's descendants.
      return new PopupEventTypeListBinding((FrameLayout) rootView, content, close, btnSettings, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
