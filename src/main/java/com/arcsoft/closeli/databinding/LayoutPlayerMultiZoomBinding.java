/*
 * Both inflate overloads inflate layout_player_multi_zoom and pass the root to bind. bind looks up
 * five views by id in field order and either returns a binding around them and the
 * ConstraintLayout root or throws a NullPointerException naming the first id not found.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;
import com.arcsoft.closeli.widget.LadderSeekBar;

/**
 * Binding for layout_player_multi_zoom: the hybrid zoom icon of a player with the zoom it shows,
 * and the ladder bar it opens. Only bind creates instances, after checking that each view is there.
 */
public final class LayoutPlayerMultiZoomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMultiZoom;

  @NonNull
  public final TextView tvMultiZoom;

  /**
   * A ConstraintLayout Group, which changes the views it references, such as their visibility,
   * together; it holds no children itself.
   */
  @NonNull
  public final Group groupMultiZoom;

  /**
   * LadderSeekBar comes from com.arcsoft.closeli.widget; the typed lookup in bind throws
   * ClassCastException if a view of another class carries sb_multi_zoom.
   */
  @NonNull
  public final LadderSeekBar sbMultiZoom;

  @NonNull
  public final TextView tvMultiZoomNumber;

  private LayoutPlayerMultiZoomBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivMultiZoom, @NonNull TextView tvMultiZoom, @NonNull Group groupMultiZoom,
      @NonNull LadderSeekBar sbMultiZoom, @NonNull TextView tvMultiZoomNumber) {
    this.rootView = rootView;
    this.ivMultiZoom = ivMultiZoom;
    this.tvMultiZoom = tvMultiZoom;
    this.groupMultiZoom = groupMultiZoom;
    this.sbMultiZoom = sbMultiZoom;
    this.tvMultiZoomNumber = tvMultiZoomNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerMultiZoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayerMultiZoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here, so parent only lends layout params. The add below is the only
    // attach, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_player_multi_zoom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerMultiZoomBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this block past the constructor, so with the icon and the
    // number both absent, iv_multi_zoom is the id reported.
    missingId: {
      id = R.id.iv_multi_zoom;
      ImageView ivMultiZoom = ViewBindings.findChildViewById(rootView, id);
      if (ivMultiZoom == null) {
        break missingId;
      }

      id = R.id.tv_multi_zoom;
      TextView tvMultiZoom = ViewBindings.findChildViewById(rootView, id);
      if (tvMultiZoom == null) {
        break missingId;
      }

      id = R.id.group_multi_zoom;
      Group groupMultiZoom = ViewBindings.findChildViewById(rootView, id);
      if (groupMultiZoom == null) {
        break missingId;
      }

      id = R.id.sb_multi_zoom;
      LadderSeekBar sbMultiZoom = ViewBindings.findChildViewById(rootView, id);
      if (sbMultiZoom == null) {
        break missingId;
      }

      id = R.id.tv_multi_zoom_number;
      TextView tvMultiZoomNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvMultiZoomNumber == null) {
        break missingId;
      }

      return new LayoutPlayerMultiZoomBinding((ConstraintLayout) rootView, ivMultiZoom,
          tvMultiZoom, groupMultiZoom, sbMultiZoom, tvMultiZoomNumber);
    }
    // id still holds the last id tried, and getResourceName gives its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
