/*
 * Binds the frag_gunball_messages layout, rooted in a ConstraintLayout, to 17 typed fields.
 * inflate builds the tree and calls bind, which looks up 17 ids in a fixed order from iv_back to
 * lay_ad. When none is absent, bind calls the private constructor. lay_ad is the root of an
 * included layout and is wrapped in a LayoutEventAdBinding, so the views inside it are reached
 * through that nested binding, not through this class.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;

/**
 * Binding for frag_gunball_messages: the messages tab of the multi-channel live view: its tool bar, edit bar, list and empty and error notes. Only bind creates instances,
 * after checking that each view is there.
 */
public final class FragGunballMessagesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout headerToolView;

  @NonNull
  public final TextView tvDeviceChannel;

  /**
   * btnDate is a TextView, not a Button. bind accepts any TextView or subclass under btn_date, so
   * a Button there also passes.
   */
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
  public final TextView tvDeleteEvent;

  /**
   * srlEvents and rvEvents are looked up independently from rootView. bind does not check that the
   * RecyclerView sits inside the SwipeRefreshLayout.
   */
  @NonNull
  public final SwipeRefreshLayout srlEvents;

  @NonNull
  public final RecyclerView rvEvents;

  @NonNull
  public final LinearLayout layEmpty;

  @NonNull
  public final LinearLayout layNetworkError;

  @NonNull
  public final TextView refreshPage;

  /**
   * A nested binding built from whatever view lay_ad resolves to; that layout's views are read
   * through it.
   */
  @NonNull
  public final LayoutEventAdBinding layAd;

  /**
   * Stores all 18 arguments unchanged; checking happens only in bind.
   */
  private FragGunballMessagesBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack, @NonNull LinearLayout headerToolView, @NonNull TextView tvDeviceChannel, @NonNull TextView btnDate, @NonNull ImageView eventsFilter, @NonNull ImageView eventsEdit, @NonNull ImageView ivAiSssistant, @NonNull LinearLayout editHeadView, @NonNull CheckBox cbChooseAll, @NonNull TextView editDone, @NonNull TextView tvDeleteEvent, @NonNull SwipeRefreshLayout srlEvents, @NonNull RecyclerView rvEvents, @NonNull LinearLayout layEmpty, @NonNull LinearLayout layNetworkError, @NonNull TextView refreshPage, @NonNull LayoutEventAdBinding layAd) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.headerToolView = headerToolView;
    this.tvDeviceChannel = tvDeviceChannel;
    this.btnDate = btnDate;
    this.eventsFilter = eventsFilter;
    this.eventsEdit = eventsEdit;
    this.ivAiSssistant = ivAiSssistant;
    this.editHeadView = editHeadView;
    this.cbChooseAll = cbChooseAll;
    this.editDone = editDone;
    this.tvDeleteEvent = tvDeleteEvent;
    this.srlEvents = srlEvents;
    this.rvEvents = rvEvents;
    this.layEmpty = layEmpty;
    this.layNetworkError = layNetworkError;
    this.refreshPage = refreshPage;
    this.layAd = layAd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragGunballMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragGunballMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can make fitting layout parameters for the root.
    // Attaching is done separately by addView and only when attachToParent is true, which then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.frag_gunball_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragGunballMessagesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups follow field order, so with several ids absent only the first is reported. For
      // example, if both events_edit and refresh_page are absent, the message names events_edit.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.header_tool_view;
      LinearLayout headerToolView = ViewBindings.findChildViewById(rootView, id);
      if (headerToolView == null) {
        break missingId;
      }

      id = R.id.tv_device_channel;
      TextView tvDeviceChannel = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceChannel == null) {
        break missingId;
      }

      id = R.id.btn_date;
      TextView btnDate = ViewBindings.findChildViewById(rootView, id);
      if (btnDate == null) {
        break missingId;
      }

      id = R.id.events_filter;
      ImageView eventsFilter = ViewBindings.findChildViewById(rootView, id);
      if (eventsFilter == null) {
        break missingId;
      }

      id = R.id.events_edit;
      ImageView eventsEdit = ViewBindings.findChildViewById(rootView, id);
      if (eventsEdit == null) {
        break missingId;
      }

      id = R.id.iv_ai_sssistant;
      ImageView ivAiSssistant = ViewBindings.findChildViewById(rootView, id);
      if (ivAiSssistant == null) {
        break missingId;
      }

      id = R.id.edit_head_view;
      LinearLayout editHeadView = ViewBindings.findChildViewById(rootView, id);
      if (editHeadView == null) {
        break missingId;
      }

      id = R.id.cb_choose_all;
      // The generic result is cast to CheckBox on assignment, so another class under cb_choose_all
      // throws ClassCastException rather than reaching the null check.
      CheckBox cbChooseAll = ViewBindings.findChildViewById(rootView, id);
      if (cbChooseAll == null) {
        break missingId;
      }

      id = R.id.edit_done;
      TextView editDone = ViewBindings.findChildViewById(rootView, id);
      if (editDone == null) {
        break missingId;
      }

      id = R.id.tv_delete_event;
      TextView tvDeleteEvent = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteEvent == null) {
        break missingId;
      }

      id = R.id.srl_events;
      SwipeRefreshLayout srlEvents = ViewBindings.findChildViewById(rootView, id);
      if (srlEvents == null) {
        break missingId;
      }

      id = R.id.rv_events;
      RecyclerView rvEvents = ViewBindings.findChildViewById(rootView, id);
      if (rvEvents == null) {
        break missingId;
      }

      id = R.id.lay_empty;
      LinearLayout layEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layEmpty == null) {
        break missingId;
      }

      id = R.id.lay_network_error;
      LinearLayout layNetworkError = ViewBindings.findChildViewById(rootView, id);
      if (layNetworkError == null) {
        break missingId;
      }

      id = R.id.refresh_page;
      TextView refreshPage = ViewBindings.findChildViewById(rootView, id);
      if (refreshPage == null) {
        break missingId;
      }

      id = R.id.lay_ad;
      // Only the included layout's root is found here, as a plain View. That view, not rootView,
      // is handed to LayoutEventAdBinding.bind.
      View layAdRoot = ViewBindings.findChildViewById(rootView, id);
      if (layAdRoot == null) {
        break missingId;
      }
      // No null check on the nested binding. Any exception from its bind propagates to the caller
      // instead of going through the missingId handling below.
      LayoutEventAdBinding layAd = LayoutEventAdBinding.bind(layAdRoot);

      // Assumes the layout root is a ConstraintLayout. Otherwise ClassCastException is thrown
      // after every lookup has succeeded.
      return new FragGunballMessagesBinding((ConstraintLayout) rootView, ivBack, headerToolView, tvDeviceChannel, btnDate, eventsFilter, eventsEdit, ivAiSssistant, editHeadView, cbChooseAll, editDone, tvDeleteEvent, srlEvents, rvEvents, layEmpty, layNetworkError, refreshPage, layAd);
    }
    // id holds the id of the lookup that broke out, for example R.id.lay_ad if every earlier view
    // was present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
