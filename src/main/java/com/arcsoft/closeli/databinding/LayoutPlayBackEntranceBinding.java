/*
 * Wraps the play-back entrance layout, a LinearLayout root with an icon, a title and a description
 * under it. The inflate overloads inflate layout_play_back_entrance and pass the root to bind,
 * which returns the binding or throws naming the first missing id.
 */
package com.arcsoft.closeli.databinding;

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
import com.arcsoft.closeli.R;

/**
 * Binding for layout_play_back_entrance: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class LayoutPlayBackEntranceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIconPlayBack;

  @NonNull
  public final TextView tvPlayBackTitle;

  @NonNull
  public final TextView tvPlayBackDesc;

  private LayoutPlayBackEntranceBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIconPlayBack, @NonNull TextView tvPlayBackTitle, @NonNull TextView tvPlayBackDesc) {
    this.rootView = rootView;
    this.ivIconPlayBack = ivIconPlayBack;
    this.tvPlayBackTitle = tvPlayBackTitle;
    this.tvPlayBackDesc = tvPlayBackDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayBackEntranceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayBackEntranceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_play_back_entrance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is inflated without attaching, so when attachToParent is true the add here is the
    // only attach, and parent must then be non-null.
    return bind(root);
  }

  @NonNull
  public static LayoutPlayBackEntranceBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block. The three lookups run icon, title, description, so
    // the first missing of those is the one reported.
    missingId: {
      id = R.id.iv_icon_play_back;
      // A view of another class under this id throws ClassCastException at this cast instead of
      // reaching the null check.
      ImageView ivIconPlayBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivIconPlayBack == null) {
        break missingId;
      }

      id = R.id.tv_play_back_title;
      TextView tvPlayBackTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPlayBackTitle == null) {
        break missingId;
      }

      id = R.id.tv_play_back_desc;
      TextView tvPlayBackDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPlayBackDesc == null) {
        break missingId;
      }

      // Casting the root requires the bound view to be a LinearLayout, which getRoot then returns.
      return new LayoutPlayBackEntranceBinding((LinearLayout) rootView, ivIconPlayBack, tvPlayBackTitle, tvPlayBackDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
