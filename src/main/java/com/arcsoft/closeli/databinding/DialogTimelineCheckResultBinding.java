/*
 * Wraps the dialog_timeline_check_result layout, whose root is a LinearLayout, and exposes its
 * four child views as final fields. inflate builds the tree and defers to bind, which checks the
 * four ids in order and throws a NullPointerException naming the first one not found.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.closeli.R;

/**
 * Binding for dialog_timeline_check_result: the report of the timeline check, with the gap that counts as missing data and the buttons to check again and to close.
 */
public final class DialogTimelineCheckResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvContent;

  /**
   * Typed EditText, so the view under et_allow_event_interval must be an EditText or a subclass,
   * or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final EditText etAllowEventInterval;

  @NonNull
  public final Button btResetAllowEventInterval;

  @NonNull
  public final Button btClose;

  private DialogTimelineCheckResultBinding(@NonNull LinearLayout rootView, @NonNull TextView tvContent, @NonNull EditText etAllowEventInterval, @NonNull Button btResetAllowEventInterval, @NonNull Button btClose) {
    this.rootView = rootView;
    this.tvContent = tvContent;
    this.etAllowEventInterval = etAllowEventInterval;
    this.btResetAllowEventInterval = btResetAllowEventInterval;
    this.btClose = btClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the inflater gives the root no layout params from a parent and
   * nothing is attached.
   */
  @NonNull
  public static DialogTimelineCheckResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTimelineCheckResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_timeline_check_result, parent, false);
    // This is the only place parent is used directly; attachToParent true with a null parent ends
    // in a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTimelineCheckResultBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.et_allow_event_interval;
      EditText etAllowEventInterval = ViewBindings.findChildViewById(rootView, id);
      if (etAllowEventInterval == null) {
        break missingId;
      }

      id = R.id.bt_reset_allow_event_interval;
      Button btResetAllowEventInterval = ViewBindings.findChildViewById(rootView, id);
      if (btResetAllowEventInterval == null) {
        break missingId;
      }

      id = R.id.bt_close;
      Button btClose = ViewBindings.findChildViewById(rootView, id);
      if (btClose == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null; the cast assumes the root passed in
      // is a LinearLayout.
      return new DialogTimelineCheckResultBinding((LinearLayout) rootView, tvContent, etAllowEventInterval, btResetAllowEventInterval, btClose);
    }
    // getResourceName turns the numeric id back into its full package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
