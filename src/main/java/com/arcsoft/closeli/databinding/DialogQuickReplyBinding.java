/*
 * Binds dialog_quick_reply: a close icon, a RecyclerView list, and a no-data hint text with its
 * Group under a ConstraintLayout root. Either inflate overload inflates the layout and hands the
 * root to bind. bind checks four ids in a fixed order and returns a binding only when all of them
 * are present.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;

/**
 * Binding for dialog_quick_reply: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class DialogQuickReplyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rvQuickReply;

  @NonNull
  public final TextView tvNoDataHint;

  /**
   * A Group sets the visibility of all the views it references, so the empty-list hint can be
   * shown or hidden with one call here.
   */
  @NonNull
  public final Group groupNoDataHint;

  private DialogQuickReplyBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose, @NonNull RecyclerView rvQuickReply, @NonNull TextView tvNoDataHint, @NonNull Group groupNoDataHint) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.rvQuickReply = rvQuickReply;
    this.tvNoDataHint = tvNoDataHint;
    this.groupNoDataHint = groupNoDataHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQuickReplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQuickReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then attaches with addView only when asked, which requires a
    // non-null parent in that case.
    View root = inflater.inflate(R.layout.dialog_quick_reply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQuickReplyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_close;
      // Only descendants of rootView are searched, and a null result sends control to the throw
      // below with id left at iv_close.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rv_quick_reply;
      RecyclerView rvQuickReply = ViewBindings.findChildViewById(rootView, id);
      if (rvQuickReply == null) {
        break missingId;
      }

      id = R.id.tv_no_data_hint;
      TextView tvNoDataHint = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDataHint == null) {
        break missingId;
      }

      id = R.id.group_no_data_hint;
      // Checked last, so when the hint and the Group are both missing, tv_no_data_hint is the one
      // reported.
      Group groupNoDataHint = ViewBindings.findChildViewById(rootView, id);
      if (groupNoDataHint == null) {
        break missingId;
      }

      // The root cast needs a ConstraintLayout root; any other root type throws ClassCastException
      // here, after all lookups have passed.
      return new DialogQuickReplyBinding((ConstraintLayout) rootView, ivClose, rvQuickReply, tvNoDataHint, groupNoDataHint);
    }
    // Resolves id to its package:type/entry name so the exception names the missing view, for
    // example one ending in ":id/rv_quick_reply".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
