/*
 * Gives the feedback screen its eleven parts as typed fields: a header held as a nested binding,
 * plus ten views. Both inflate forms inflate activity_feedback and hand the root to bind. bind
 * checks each id in field order and throws on the first missing one. The header is bound by
 * passing the view it finds to LayoutFeedbackHeaderBinding.bind.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;

/** Binding for activity_feedback: the root and the views that its screen reads. */
public final class ActivityFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a view but the binding of the header layout, whose root carries the id layout_header.
   */
  @NonNull
  public final LayoutFeedbackHeaderBinding layoutHeader;

  @NonNull
  public final LinearLayout llQuestionCategory;

  @NonNull
  public final TextView tvQuestionCategory;

  @NonNull
  public final EditText etDetailedQuestions;

  @NonNull
  public final TextView tvDetailedQuestionsInputCount;

  @NonNull
  public final RecyclerView rvFeedbackImage;

  @NonNull
  public final EditText etContactInformation;

  @NonNull
  public final RecyclerView rvDeviceList;

  @NonNull
  public final CheckBox cbAgreeUploadLog;

  @NonNull
  public final TextView tvAgreeUploadLog;

  @NonNull
  public final Button btSendFeedback;

  private ActivityFeedbackBinding(@NonNull LinearLayout rootView, @NonNull LayoutFeedbackHeaderBinding layoutHeader, @NonNull LinearLayout llQuestionCategory, @NonNull TextView tvQuestionCategory, @NonNull EditText etDetailedQuestions, @NonNull TextView tvDetailedQuestionsInputCount, @NonNull RecyclerView rvFeedbackImage, @NonNull EditText etContactInformation, @NonNull RecyclerView rvDeviceList, @NonNull CheckBox cbAgreeUploadLog, @NonNull TextView tvAgreeUploadLog, @NonNull Button btSendFeedback) {
    this.rootView = rootView;
    this.layoutHeader = layoutHeader;
    this.llQuestionCategory = llQuestionCategory;
    this.tvQuestionCategory = tvQuestionCategory;
    this.etDetailedQuestions = etDetailedQuestions;
    this.tvDetailedQuestionsInputCount = tvDetailedQuestionsInputCount;
    this.rvFeedbackImage = rvFeedbackImage;
    this.etContactInformation = etContactInformation;
    this.rvDeviceList = rvDeviceList;
    this.cbAgreeUploadLog = cbAgreeUploadLog;
    this.tvAgreeUploadLog = tvAgreeUploadLog;
    this.btSendFeedback = btSendFeedback;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The root is added by hand below so that inflate returns
    // the root and not the parent.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, and a null result breaks out with that id, skipping the
    // return.
    missingId: {
      id = R.id.layout_header;
      View layoutHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeaderView == null) {
        break missingId;
      }
      // Bound as soon as its root view is found, before the later views are checked. An exception
      // from this call leaves bind directly, not through the missing-id path.
      LayoutFeedbackHeaderBinding layoutHeader = LayoutFeedbackHeaderBinding.bind(layoutHeaderView);

      id = R.id.ll_question_category;
      // Each cast throws ClassCastException if the view with that id is of another class.
      LinearLayout llQuestionCategory = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llQuestionCategory == null) {
        break missingId;
      }

      id = R.id.tv_question_category;
      TextView tvQuestionCategory = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionCategory == null) {
        break missingId;
      }

      id = R.id.et_detailed_questions;
      EditText etDetailedQuestions = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etDetailedQuestions == null) {
        break missingId;
      }

      id = R.id.tv_detailed_questions_input_count;
      TextView tvDetailedQuestionsInputCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDetailedQuestionsInputCount == null) {
        break missingId;
      }

      id = R.id.rv_feedback_image;
      RecyclerView rvFeedbackImage = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvFeedbackImage == null) {
        break missingId;
      }

      id = R.id.et_contact_information;
      EditText etContactInformation = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etContactInformation == null) {
        break missingId;
      }

      id = R.id.rv_device_list;
      RecyclerView rvDeviceList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvDeviceList == null) {
        break missingId;
      }

      id = R.id.cb_agree_upload_log;
      CheckBox cbAgreeUploadLog = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      // A CheckBox, so it carries its own checked state for the screen to read.
      if (cbAgreeUploadLog == null) {
        break missingId;
      }

      id = R.id.tv_agree_upload_log;
      TextView tvAgreeUploadLog = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAgreeUploadLog == null) {
        break missingId;
      }

      id = R.id.bt_send_feedback;
      Button btSendFeedback = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btSendFeedback == null) {
        break missingId;
      }

      // Reached only when the header and all ten views were found. The root must be a
      // LinearLayout.
      return new ActivityFeedbackBinding((LinearLayout) rootView, layoutHeader, llQuestionCategory, tvQuestionCategory, etDetailedQuestions, tvDetailedQuestionsInputCount, rvFeedbackImage, etContactInformation, rvDeviceList, cbAgreeUploadLog, tvAgreeUploadLog, btSendFeedback);
    }
    // For example, if every view up to et_contact_information is found and that one is missing, id
    // still holds R.id.et_contact_information and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
