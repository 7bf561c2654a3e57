/*
 * Binds the album-detail item layout by inflating R.layout.layout_album_detail_item and handing
 * the root to bind. bind resolves three required children by id and wraps them, together with the
 * root, in a final holder. A missing child stops bind with a NullPointerException naming its id;
 * the root must be a TouchConstraintLayout and is exposed both by getRoot and as tclRoot.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.arcsoft.closeli.R;
import com.arcsoft.closeli.widget.TouchConstraintLayout;
import com.v2.clsdk.player.CLXPlayerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutAlbumDetailItemBinding implements ViewBinding {
  @NonNull
  private final TouchConstraintLayout rootView;

  @NonNull
  public final ImageView albumDetailImage;

  @NonNull
  public final CLXPlayerView albumDetailPlayer;

  @NonNull
  public final RelativeLayout rlAlbumDetail;

  @NonNull
  public final TouchConstraintLayout tclRoot;

  private LayoutAlbumDetailItemBinding(@NonNull TouchConstraintLayout rootView,
      @NonNull ImageView albumDetailImage, @NonNull CLXPlayerView albumDetailPlayer,
      @NonNull RelativeLayout rlAlbumDetail, @NonNull TouchConstraintLayout tclRoot) {
    this.rootView = rootView;
    this.albumDetailImage = albumDetailImage;
    this.albumDetailPlayer = albumDetailPlayer;
    this.rlAlbumDetail = rlAlbumDetail;
    this.tclRoot = tclRoot;
  }

  @Override
  @NonNull
  public TouchConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAlbumDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAlbumDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced false so the inflater returns the item root; parent only supplies layout
    // params. parent must be non-null when attachToParent is true, because addView is called on
    // it.
    View root = inflater.inflate(R.layout.layout_album_detail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAlbumDetailItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // Lookups run in the order image, player, layout; the first null leaves id on that view and
    // breaks to the throw below.
    missingId: {
      id = R.id.album_detail_image;
      ImageView albumDetailImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (albumDetailImage == null) {
        break missingId;
      }

      id = R.id.album_detail_player;
      CLXPlayerView albumDetailPlayer = (CLXPlayerView) ViewBindings.findChildViewById(rootView, id);
      if (albumDetailPlayer == null) {
        break missingId;
      }

      id = R.id.rl_album_detail;
      RelativeLayout rlAlbumDetail = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlAlbumDetail == null) {
        break missingId;
      }

      // Taken from the root rather than by id. A root that is not a TouchConstraintLayout throws
      // ClassCastException, and only after all three lookups have passed.
      TouchConstraintLayout tclRoot = (TouchConstraintLayout) rootView;

      return new LayoutAlbumDetailItemBinding((TouchConstraintLayout) rootView, albumDetailImage,
          albumDetailPlayer, rlAlbumDetail, tclRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
