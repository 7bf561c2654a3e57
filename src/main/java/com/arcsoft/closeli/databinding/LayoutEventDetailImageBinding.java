/*
 * Wraps one inflated picture-event layout and gives typed, non-null access to sixteen of its views
 * plus the CoordinatorLayout root. Both inflate overloads end in bind, which looks up each view by
 * id in a fixed order inside a labelled block. It either builds the binding or, at the first id it
 * cannot find, leaves the block and throws with that id's resource name. The constructor is
 * private, so instances come only through inflate or bind, and every field is final and set once.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;
import com.arcsoft.privarex.ui.DevicePreviewImageView;

/**
 * Binding for layout_event_detail_image, the page of a picture event: the picture (and its second or merged form), save and share, the cloud notice and the AI result sheet.
 */
public final class LayoutEventDetailImageBinding implements ViewBinding {
  /**
   * The same view that bind received, cast to CoordinatorLayout; it is reached from outside only
   * through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView ivBack;

  /**
   * Held as a TextView, the type bind assigns the found view to, so only TextView members are
   * available on it here.
   */
  @NonNull
  public final TextView ivDownload;

  @NonNull
  public final TextView ivShare;

  /**
   * bind's assignment casts the found view to this type, so a view of another class under this id
   * fails with ClassCastException rather than with the missing-view message.
   */
  @NonNull
  public final DevicePreviewImageView ivEventDetail;

  @NonNull
  public final ImageView ivSubEventDetail;

  @NonNull
  public final ScrollView svEventDetailMerged;

  @NonNull
  public final ImageView ivEventDetailMerged;

  @NonNull
  public final LinearLayout eventCloudLayout;

  @NonNull
  public final TextView eventCloudMessage;

  @NonNull
  public final LinearLayout bottomSheetImage;

  @NonNull
  public final LinearLayout bottomSheetTitle;

  @NonNull
  public final TextView bottomSheetTitleTV;

  @NonNull
  public final ScrollView svListContainer;

  @NonNull
  public final LinearLayout rlMarkEvent;

  @NonNull
  public final TextView btnAccurate;

  @NonNull
  public final TextView btnInaccurate;

  /**
   * Private so that only bind builds instances, and only after each argument has been checked for
   * null; the constructor itself just stores them.
   */
  private LayoutEventDetailImageBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView ivBack, @NonNull TextView ivDownload, @NonNull TextView ivShare, @NonNull DevicePreviewImageView ivEventDetail, @NonNull ImageView ivSubEventDetail, @NonNull ScrollView svEventDetailMerged, @NonNull ImageView ivEventDetailMerged, @NonNull LinearLayout eventCloudLayout, @NonNull TextView eventCloudMessage, @NonNull LinearLayout bottomSheetImage, @NonNull LinearLayout bottomSheetTitle, @NonNull TextView bottomSheetTitleTV, @NonNull ScrollView svListContainer, @NonNull LinearLayout rlMarkEvent, @NonNull TextView btnAccurate, @NonNull TextView btnInaccurate) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivDownload = ivDownload;
    this.ivShare = ivShare;
    this.ivEventDetail = ivEventDetail;
    this.ivSubEventDetail = ivSubEventDetail;
    this.svEventDetailMerged = svEventDetailMerged;
    this.ivEventDetailMerged = ivEventDetailMerged;
    this.eventCloudLayout = eventCloudLayout;
    this.eventCloudMessage = eventCloudMessage;
    this.bottomSheetImage = bottomSheetImage;
    this.bottomSheetTitle = bottomSheetTitle;
    this.bottomSheetTitleTV = bottomSheetTitleTV;
    this.svListContainer = svListContainer;
    this.rlMarkEvent = rlMarkEvent;
    this.btnAccurate = btnAccurate;
    this.btnInaccurate = btnInaccurate;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the root held since bind; a caller adds this view to a parent itself when inflate
    // was told not to attach.
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a parent
   * and the caller places it afterwards.
   */
  @NonNull
  public static LayoutEventDetailImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEventDetailImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because LayoutInflater would otherwise return the parent rather
    // than this layout's root, which is the view bind must read; the parent still supplies layout
    // params, and the add happens by hand below, so a null parent with attachToParent true throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_event_detail_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEventDetailImageBinding bind(@NonNull View rootView) {
    // Set before every lookup, so when the block is left early it still holds the id that was not
    // found.
    int id;
    // Every break jumps past the return to the error path, so the return at the block's end runs
    // only when all sixteen lookups returned non-null.
    missingId: {
      id = R.id.iv_back;
      // Lookups run in field order, so when several views are absent the error names the first in
      // this order; for example, if iv_back is found and iv_download is not, id is left at
      // R.id.iv_download and the message carries that name.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_download;
      TextView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.iv_share;
      TextView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.iv_event_detail;
      DevicePreviewImageView ivEventDetail = ViewBindings.findChildViewById(rootView, id);
      if (ivEventDetail == null) {
        break missingId;
      }

      id = R.id.iv_sub_event_detail;
      ImageView ivSubEventDetail = ViewBindings.findChildViewById(rootView, id);
      if (ivSubEventDetail == null) {
        break missingId;
      }

      id = R.id.sv_event_detail_merged;
      ScrollView svEventDetailMerged = ViewBindings.findChildViewById(rootView, id);
      if (svEventDetailMerged == null) {
        break missingId;
      }

      id = R.id.iv_event_detail_merged;
      ImageView ivEventDetailMerged = ViewBindings.findChildViewById(rootView, id);
      if (ivEventDetailMerged == null) {
        break missingId;
      }

      id = R.id.event_cloud_layout;
      LinearLayout eventCloudLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventCloudLayout == null) {
        break missingId;
      }

      id = R.id.event_cloud_message;
      TextView eventCloudMessage = ViewBindings.findChildViewById(rootView, id);
      if (eventCloudMessage == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_image;
      LinearLayout bottomSheetImage = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetImage == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_title;
      LinearLayout bottomSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetTitle == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_title_t_v;
      TextView bottomSheetTitleTV = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetTitleTV == null) {
        break missingId;
      }

      id = R.id.sv_list_container;
      ScrollView svListContainer = ViewBindings.findChildViewById(rootView, id);
      if (svListContainer == null) {
        break missingId;
      }

      id = R.id.rl_mark_event;
      LinearLayout rlMarkEvent = ViewBindings.findChildViewById(rootView, id);
      if (rlMarkEvent == null) {
        break missingId;
      }

      id = R.id.btn_accurate;
      TextView btnAccurate = ViewBindings.findChildViewById(rootView, id);
      if (btnAccurate == null) {
        break missingId;
      }

      id = R.id.btn_inaccurate;
      TextView btnInaccurate = ViewBindings.findChildViewById(rootView, id);
      if (btnInaccurate == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root that is not a CoordinatorLayout throws
      // ClassCastException here, after all lookups have passed.
      return new LayoutEventDetailImageBinding((CoordinatorLayout) rootView, ivBack, ivDownload, ivShare, ivEventDetail, ivSubEventDetail, svEventDetailMerged, ivEventDetailMerged, eventCloudLayout, eventCloudMessage, bottomSheetImage, bottomSheetTitle, bottomSheetTitleTV, svListContainer, rlMarkEvent, btnAccurate, btnInaccurate);
    }
    // Turns the integer id into its resource name for the message; this String can share the name
    // missingId with the label because Java keeps labels in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so a caller that wants to catch a failed bind must catch
    // that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
