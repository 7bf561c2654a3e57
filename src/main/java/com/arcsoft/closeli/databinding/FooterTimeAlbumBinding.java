/*
 * Exposes fourteen child views of the footer_time_album layout, whose root is a ConstraintLayout,
 * as final fields. They include three numbered pairs, a ShapeableImageView ivTimeAlbumN and a
 * TextView tvTimeAlbumDateN for N from 1 to 3, alongside a Flow helper and other icons and texts.
 * inflate builds the tree and calls bind, which finds each id in declaration order and throws a
 * NullPointerException for the first one absent.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.imageview.ShapeableImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.closeli.R;

/**
 * Binding for footer_time_album: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class FooterTimeAlbumBinding implements ViewBinding {
  /**
   * ConstraintLayout root; bind casts the view it receives to this type without a check, and
   * getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvNoEventTip;

  /**
   * A ConstraintLayout Flow helper, which is itself a View, so the lookup of
   * flow_time_album_images finds it like any child, and bind requires it just as it requires the
   * visible views.
   */
  @NonNull
  public final Flow flowTimeAlbumImages;

  @NonNull
  public final ImageView ivCloudService;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivSwitchDevice;

  /**
   * From the Material library; each of the three ShapeableImageView fields needs that class or a
   * subclass under its id, so a plain ImageView there fails the cast in bind.
   */
  @NonNull
  public final ShapeableImageView ivTimeAlbum1;

  @NonNull
  public final ShapeableImageView ivTimeAlbum2;

  @NonNull
  public final ShapeableImageView ivTimeAlbum3;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvNoCloudServiceTip;

  /**
   * Paired by number with ivTimeAlbum1; the two are separate required ids, so missing either one
   * stops bind.
   */
  @NonNull
  public final TextView tvTimeAlbumDate1;

  @NonNull
  public final TextView tvTimeAlbumDate2;

  @NonNull
  public final TextView tvTimeAlbumDate3;

  private FooterTimeAlbumBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cvNoEventTip, @NonNull Flow flowTimeAlbumImages, @NonNull ImageView ivCloudService, @NonNull ImageView ivMore, @NonNull ImageView ivSwitchDevice, @NonNull ShapeableImageView ivTimeAlbum1, @NonNull ShapeableImageView ivTimeAlbum2, @NonNull ShapeableImageView ivTimeAlbum3, @NonNull TextView tvDeviceName, @NonNull TextView tvMore, @NonNull TextView tvNoCloudServiceTip, @NonNull TextView tvTimeAlbumDate1, @NonNull TextView tvTimeAlbumDate2, @NonNull TextView tvTimeAlbumDate3) {
    this.rootView = rootView;
    this.cvNoEventTip = cvNoEventTip;
    this.flowTimeAlbumImages = flowTimeAlbumImages;
    this.ivCloudService = ivCloudService;
    this.ivMore = ivMore;
    this.ivSwitchDevice = ivSwitchDevice;
    this.ivTimeAlbum1 = ivTimeAlbum1;
    this.ivTimeAlbum2 = ivTimeAlbum2;
    this.ivTimeAlbum3 = ivTimeAlbum3;
    this.tvDeviceName = tvDeviceName;
    this.tvMore = tvMore;
    this.tvNoCloudServiceTip = tvNoCloudServiceTip;
    this.tvTimeAlbumDate1 = tvTimeAlbumDate1;
    this.tvTimeAlbumDate2 = tvTimeAlbumDate2;
    this.tvTimeAlbumDate3 = tvTimeAlbumDate3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterTimeAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterTimeAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater uses parent only for layout params; with attachToParent true,
    // parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.footer_time_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterTimeAlbumBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cv_no_event_tip;
      // Each lookup is cast to its field's type, so a view of the wrong class under an id throws
      // ClassCastException on that line, while an absent view gives null and takes the break.
      CardView cvNoEventTip = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvNoEventTip == null) {
        break missingId;
      }

      id = R.id.flow_time_album_images;
      Flow flowTimeAlbumImages = (Flow) ViewBindings.findChildViewById(rootView, id);
      if (flowTimeAlbumImages == null) {
        break missingId;
      }

      id = R.id.iv_cloud_service;
      ImageView ivCloudService = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCloudService == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_switch_device;
      ImageView ivSwitchDevice = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchDevice == null) {
        break missingId;
      }

      id = R.id.iv_time_album1;
      ShapeableImageView ivTimeAlbum1 = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTimeAlbum1 == null) {
        break missingId;
      }

      id = R.id.iv_time_album2;
      ShapeableImageView ivTimeAlbum2 = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTimeAlbum2 == null) {
        break missingId;
      }

      id = R.id.iv_time_album3;
      ShapeableImageView ivTimeAlbum3 = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTimeAlbum3 == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_no_cloud_service_tip;
      TextView tvNoCloudServiceTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNoCloudServiceTip == null) {
        break missingId;
      }

      id = R.id.tv_time_album_date1;
      TextView tvTimeAlbumDate1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTimeAlbumDate1 == null) {
        break missingId;
      }

      id = R.id.tv_time_album_date2;
      TextView tvTimeAlbumDate2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTimeAlbumDate2 == null) {
        break missingId;
      }

      id = R.id.tv_time_album_date3;
      TextView tvTimeAlbumDate3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTimeAlbumDate3 == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups passed; arguments are positional, so the three
      // ShapeableImageView or TextView pairs must keep their order or they land in each other's
      // fields.
      return new FooterTimeAlbumBinding((ConstraintLayout) rootView, cvNoEventTip, flowTimeAlbumImages, ivCloudService, ivMore, ivSwitchDevice, ivTimeAlbum1, ivTimeAlbum2, ivTimeAlbum3, tvDeviceName, tvMore, tvNoCloudServiceTip, tvTimeAlbumDate1, tvTimeAlbumDate2, tvTimeAlbumDate3);
    }
    // For example, if iv_time_album2 and tv_more are both absent, the message names only
    // iv_time_album2, since checking stopped there first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
