/*
 * Holds direct references to nine child views of the dialog_record_voice layout and to its
 * FrameLayout root, so callers reach them as fields instead of searching the tree again. Each
 * inflate method builds the view tree from the layout resource and passes its root to bind. bind
 * finds each child by id in a fixed order and either builds the instance or throws, naming the
 * first id it could not find. The fields are final and set once in the private constructor, so a
 * binding stays tied to the tree it was made from.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;
import com.arcsoft.closeli.widget.RecordVoiceButton;

/**
 * Binding for dialog_record_voice: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class DialogRecordVoiceBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind casts the view it receives to FrameLayout
   * without a check, so a root of another type fails there with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvRecordCountDown;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final TextView tvDelete;

  /**
   * Typed as the project's RecordVoiceButton, so the view found under btn_record_voice must be
   * that class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RecordVoiceButton btnRecordVoice;

  @NonNull
  public final ImageView btnSave;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvRecordHint;

  @NonNull
  public final FrameLayout flLoadingProgress;

  private DialogRecordVoiceBinding(@NonNull FrameLayout rootView, @NonNull TextView tvRecordCountDown, @NonNull ImageView btnDelete, @NonNull TextView tvDelete, @NonNull RecordVoiceButton btnRecordVoice, @NonNull ImageView btnSave, @NonNull TextView tvSave, @NonNull TextView tvStatus, @NonNull TextView tvRecordHint, @NonNull FrameLayout flLoadingProgress) {
    this.rootView = rootView;
    this.tvRecordCountDown = tvRecordCountDown;
    this.btnDelete = btnDelete;
    this.tvDelete = tvDelete;
    this.btnRecordVoice = btnRecordVoice;
    this.btnSave = btnSave;
    this.tvSave = tvSave;
    this.tvStatus = tvStatus;
    this.tvRecordHint = tvRecordHint;
    this.flLoadingProgress = flLoadingProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRecordVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRecordVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater uses parent only to make layout params and does not attach the
    // view; attaching, when asked, happens just below, and attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_record_voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRecordVoiceBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this labelled block past the return and lands on the throw, so
    // reaching the throw always means the view whose id is in id is absent.
    missingId: {
      id = R.id.tv_record_count_down;
      TextView tvRecordCountDown = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordCountDown == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.btn_record_voice;
      RecordVoiceButton btnRecordVoice = ViewBindings.findChildViewById(rootView, id);
      if (btnRecordVoice == null) {
        break missingId;
      }

      id = R.id.btn_save;
      ImageView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_record_hint;
      TextView tvRecordHint = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordHint == null) {
        break missingId;
      }

      id = R.id.fl_loading_progress;
      FrameLayout flLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (flLoadingProgress == null) {
        break missingId;
      }

      return new DialogRecordVoiceBinding((FrameLayout) rootView, tvRecordCountDown, btnDelete, tvDelete, btnRecordVoice, btnSave, tvSave, tvStatus, tvRecordHint, flLoadingProgress);
    }
    // id still holds the id whose lookup failed, because checking stops at the first null; for
    // example, if tv_delete is absent, the message names tv_delete even when btn_save further down
    // is also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
