/*
 * Binds layout_feeding_schedule's ConstraintLayout root and six views below it, found by id in
 * field order. Both inflate overloads produce the root and pass it to bind, which is the only path
 * to the private constructor. The first id without a view leaves the labelled block, and its
 * resource name goes into a NullPointerException. If no id is missing, bind returns a binding
 * holding all six views.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;

/**
 * Binding for layout_feeding_schedule: the feeding records tab of a pet feeder: back, title, today's feedings on a line, or a no-record note. Only bind creates instances,
 * after checking that each view is there.
 */
public final class LayoutFeedingScheduleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvPetRecordTitle;

  @NonNull
  public final RelativeLayout rlTimelineContainer;

  /**
   * Typed as plain View, so bind accepts any view class under view_timeline_bg and no cast can
   * fail for it.
   */
  @NonNull
  public final View viewTimelineBg;

  /**
   * bind only finds this list and sets neither an adapter nor a layout manager on it; whatever
   * shows rows has to do that through this field.
   */
  @NonNull
  public final RecyclerView rvFeedingSchedule;

  @NonNull
  public final LinearLayout llNoRecord;

  private LayoutFeedingScheduleBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack, @NonNull TextView tvPetRecordTitle, @NonNull RelativeLayout rlTimelineContainer, @NonNull View viewTimelineBg, @NonNull RecyclerView rvFeedingSchedule, @NonNull LinearLayout llNoRecord) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvPetRecordTitle = tvPetRecordTitle;
    this.rlTimelineContainer = rlTimelineContainer;
    this.viewTimelineBg = viewTimelineBg;
    this.rvFeedingSchedule = rvFeedingSchedule;
    this.llNoRecord = llNoRecord;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFeedingScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root is created without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFeedingScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params only; attaching is done below so that the inflater returns
    // this root rather than the parent, and a null parent with attachToParent true throws at
    // addView.
    View root = inflater.inflate(R.layout.layout_feeding_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws with the root already added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static LayoutFeedingScheduleBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that it names the failed one after a break.
    int id;
    missingId: {
      id = R.id.iv_back;
      // Order decides the message: if iv_back and tv_pet_record_title are found but
      // rl_timeline_container is not, the break leaves id at R.id.rl_timeline_container.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_pet_record_title;
      TextView tvPetRecordTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPetRecordTitle == null) {
        break missingId;
      }

      id = R.id.rl_timeline_container;
      RelativeLayout rlTimelineContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlTimelineContainer == null) {
        break missingId;
      }

      id = R.id.view_timeline_bg;
      View viewTimelineBg = ViewBindings.findChildViewById(rootView, id);
      if (viewTimelineBg == null) {
        break missingId;
      }

      id = R.id.rv_feeding_schedule;
      RecyclerView rvFeedingSchedule = ViewBindings.findChildViewById(rootView, id);
      if (rvFeedingSchedule == null) {
        break missingId;
      }

      id = R.id.ll_no_record;
      LinearLayout llNoRecord = ViewBindings.findChildViewById(rootView, id);
      if (llNoRecord == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null; the cast requires the root to be a
      // ConstraintLayout.
      return new LayoutFeedingScheduleBinding((ConstraintLayout) rootView, ivBack, tvPetRecordTitle, rlTimelineContainer, viewTimelineBg, rvFeedingSchedule, llNoRecord);
    }
    // The message carries the resource name rather than the raw integer, so it reads as the view's
    // id entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
