/*
 * Binds dialog_player_alert, whose root is a CardView rather than a LinearLayout, and exposes nine
 * children: a top image, title and message texts, the content, confirmContent and bottom
 * LinearLayouts, a CheckBox, and negative and positive button texts. inflate creates the tree, and
 * bind resolves each child by id, in the order the fields are declared, before the private
 * constructor runs. The three LinearLayouts are bound as well as the leaf views, so callers can
 * reach a whole area, such as confirmContent, through a single field.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.privarex.R;

public final class DialogPlayerAlertBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivTopImage;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView message;

  @NonNull
  public final LinearLayout confirmContent;

  @NonNull
  public final CheckBox cbConfirm;

  @NonNull
  public final LinearLayout bottom;

  @NonNull
  public final TextView negativeButton;

  @NonNull
  public final TextView positiveButton;

  private DialogPlayerAlertBinding(@NonNull CardView rootView,
      @NonNull ImageView ivTopImage,
      @NonNull TextView title,
      @NonNull LinearLayout content,
      @NonNull TextView message,
      @NonNull LinearLayout confirmContent,
      @NonNull CheckBox cbConfirm,
      @NonNull LinearLayout bottom,
      @NonNull TextView negativeButton,
      @NonNull TextView positiveButton) {
    this.rootView = rootView;
    this.ivTopImage = ivTopImage;
    this.title = title;
    this.content = content;
    this.message = message;
    this.confirmContent = confirmContent;
    this.cbConfirm = cbConfirm;
    this.bottom = bottom;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
  }

  /**
   * getRoot is narrowed to CardView, so callers get the card type without a cast.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPlayerAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // This shortcut passes no parent: the root is created without parent layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPlayerAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the CardView itself, not parent, comes back and can be bound.
    // Attaching, when requested, is the explicit addView that follows.
    View root = inflater.inflate(R.layout.dialog_player_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlayerAlertBinding bind(@NonNull View rootView) {
    // All nine lookups share this id variable. Each assignment comes before its search, so a break
    // leaves id set to the one that failed.
    int id;
    missingId: {
      id = R.id.iv_top_image;
      ImageView ivTopImage = ViewBindings.findChildViewById(rootView, id);
      if (ivTopImage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // content, confirm_content and bottom are LinearLayouts bound alongside the leaf views. Each
      // one is required and checked on its own.
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.confirm_content;
      LinearLayout confirmContent = ViewBindings.findChildViewById(rootView, id);
      if (confirmContent == null) {
        break missingId;
      }

      id = R.id.cb_confirm;
      CheckBox cbConfirm = ViewBindings.findChildViewById(rootView, id);
      if (cbConfirm == null) {
        break missingId;
      }

      id = R.id.bottom;
      LinearLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.negative_button;
      TextView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positive_button;
      TextView positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      // The cast needs the layout root to be a CardView. A root of another type throws
      // ClassCastException here, even after all nine lookups have succeeded.
      return new DialogPlayerAlertBinding((CardView) rootView, ivTopImage, title, content, message, confirmContent, cbConfirm, bottom, negativeButton, positiveButton);
    }
    // Suppose a layout lacks cb_confirm. The message names that id's resource, and the five views
    // found before it (top image, title, content, message, confirm_content) are discarded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
