/*
 * Binds the frag_live_messages layout, rooted in a LinearLayout, to 16 typed fields. inflate
 * builds the tree and calls bind. bind resolves the ids in field order, header_tool_view through
 * lay_ad, and stops at the first absent one with a NullPointerException naming it. lay_ad is the
 * root of an included layout, held as a nested LayoutEventAdBinding.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;
import com.arcsoft.closeli.databinding.LayoutEventAdBinding;

/**
 * Binding for frag_live_messages: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class FragLiveMessagesBinding implements ViewBinding {
  /**
   * Typed as LinearLayout; bind casts the passed view to it, and getRoot returns this same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout headerToolView;

  @NonNull
  public final TextView btnDate;

  @NonNull
  public final ImageView eventsFilter;

  @NonNull
  public final ImageView eventsEdit;

  @NonNull
  public final ImageView ivAiSssistant;

  @NonNull
  public final LinearLayout editHeadView;

  @NonNull
  public final CheckBox cbChooseAll;

  @NonNull
  public final TextView editDone;

  @NonNull
  public final LinearLayout layEmpty;

  @NonNull
  public final LinearLayout layNetworkError;

  @NonNull
  public final TextView refreshPage;

  @NonNull
  public final SwipeRefreshLayout srlEvents;

  @NonNull
  public final RecyclerView rvEvents;

  /**
   * llDelete and tvDeleteEvent are found separately under rootView; bind does not check that one
   * contains the other.
   */
  @NonNull
  public final LinearLayout llDelete;

  @NonNull
  public final TextView tvDeleteEvent;

  /**
   * A nested binding, so the ad layout's own views are reached through layAd rather than through
   * fields here.
   */
  @NonNull
  public final LayoutEventAdBinding layAd;

  /**
   * Stores all 17 arguments as given; validation is done only in bind.
   */
  private FragLiveMessagesBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout headerToolView, @NonNull TextView btnDate, @NonNull ImageView eventsFilter, @NonNull ImageView eventsEdit, @NonNull ImageView ivAiSssistant, @NonNull LinearLayout editHeadView, @NonNull CheckBox cbChooseAll, @NonNull TextView editDone, @NonNull LinearLayout layEmpty, @NonNull LinearLayout layNetworkError, @NonNull TextView refreshPage, @NonNull SwipeRefreshLayout srlEvents, @NonNull RecyclerView rvEvents, @NonNull LinearLayout llDelete, @NonNull TextView tvDeleteEvent, @NonNull LayoutEventAdBinding layAd) {
    this.rootView = rootView;
    this.headerToolView = headerToolView;
    this.btnDate = btnDate;
    this.eventsFilter = eventsFilter;
    this.eventsEdit = eventsEdit;
    this.ivAiSssistant = ivAiSssistant;
    this.editHeadView = editHeadView;
    this.cbChooseAll = cbChooseAll;
    this.editDone = editDone;
    this.layEmpty = layEmpty;
    this.layNetworkError = layNetworkError;
    this.refreshPage = refreshPage;
    this.srlEvents = srlEvents;
    this.rvEvents = rvEvents;
    this.llDelete = llDelete;
    this.tvDeleteEvent = tvDeleteEvent;
    this.layAd = layAd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragLiveMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragLiveMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent but never attaches to it, so the root only takes layout
    // parameters from that parent. addView attaches it when attachToParent is true, and a null
    // parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.frag_live_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragLiveMessagesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header_tool_view;
      // Each step assigns id before its lookup so the error path can name it. The explicit cast
      // means a view of another class under header_tool_view throws ClassCastException rather than
      // the missing-view error.
      LinearLayout headerToolView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerToolView == null) {
        break missingId;
      }

      id = R.id.btn_date;
      TextView btnDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnDate == null) {
        break missingId;
      }

      id = R.id.events_filter;
      ImageView eventsFilter = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (eventsFilter == null) {
        break missingId;
      }

      id = R.id.events_edit;
      ImageView eventsEdit = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (eventsEdit == null) {
        break missingId;
      }

      id = R.id.iv_ai_sssistant;
      ImageView ivAiSssistant = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAiSssistant == null) {
        break missingId;
      }

      id = R.id.edit_head_view;
      LinearLayout editHeadView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (editHeadView == null) {
        break missingId;
      }

      id = R.id.cb_choose_all;
      CheckBox cbChooseAll = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cbChooseAll == null) {
        break missingId;
      }

      id = R.id.edit_done;
      TextView editDone = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (editDone == null) {
        break missingId;
      }

      id = R.id.lay_empty;
      LinearLayout layEmpty = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layEmpty == null) {
        break missingId;
      }

      id = R.id.lay_network_error;
      LinearLayout layNetworkError = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layNetworkError == null) {
        break missingId;
      }

      id = R.id.refresh_page;
      TextView refreshPage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (refreshPage == null) {
        break missingId;
      }

      id = R.id.srl_events;
      // SwipeRefreshLayout and the RecyclerView are looked up independently, so their nesting in
      // the layout is not checked by bind.
      SwipeRefreshLayout srlEvents = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (srlEvents == null) {
        break missingId;
      }

      id = R.id.rv_events;
      RecyclerView rvEvents = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvEvents == null) {
        break missingId;
      }

      id = R.id.ll_delete;
      LinearLayout llDelete = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llDelete == null) {
        break missingId;
      }

      id = R.id.tv_delete_event;
      TextView tvDeleteEvent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteEvent == null) {
        break missingId;
      }

      id = R.id.lay_ad;
      // Only the included layout's root is looked up here, as a plain View. That view, not
      // rootView, goes to LayoutEventAdBinding.bind.
      View layAdView = ViewBindings.findChildViewById(rootView, id);
      if (layAdView == null) {
        break missingId;
      }
      // The nested binding is taken as returned. An exception from its bind propagates out of this
      // method rather than through the missingId path.
      LayoutEventAdBinding layAd = LayoutEventAdBinding.bind(layAdView);

      // The cast requires the layout root to be a LinearLayout; another root class throws
      // ClassCastException here.
      return new FragLiveMessagesBinding((LinearLayout) rootView, headerToolView, btnDate, eventsFilter, eventsEdit, ivAiSssistant, editHeadView, cbChooseAll, editDone, layEmpty, layNetworkError, refreshPage, srlEvents, rvEvents, llDelete, tvDeleteEvent, layAd);
    }
    // Only a break reaches this line, so id is the failed lookup. For example, if ll_delete is the
    // first absent view, the message ends in id/ll_delete.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
