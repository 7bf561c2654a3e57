/*
 * Binds dialog_voice_changing_center, with the same four ImageView ids as the bottom variant:
 * iv_close, bt_original_sound, bt_clown_sound and bt_uncle_sound. Only the inflated layout
 * differs, so code written against one binding's fields can serve the other. inflate produces the
 * tree and hands its root to bind, which looks up all four views and throws before construction if
 * any is missing.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.privarex.R;

/**
 * Binding for dialog_voice_changing_center: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class DialogVoiceChangingCenterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView btOriginalSound;

  @NonNull
  public final ImageView btClownSound;

  @NonNull
  public final ImageView btUncleSound;

  private DialogVoiceChangingCenterBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose, @NonNull ImageView btOriginalSound, @NonNull ImageView btClownSound, @NonNull ImageView btUncleSound) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.btOriginalSound = btOriginalSound;
    this.btClownSound = btClownSound;
    this.btUncleSound = btUncleSound;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVoiceChangingCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // This shortcut uses no parent, so the root is detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVoiceChangingCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the returned view is this layout's root, which bind then searches.
    // Attaching is left to the addView below.
    View root = inflater.inflate(R.layout.dialog_voice_changing_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVoiceChangingCenterBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress. A break therefore carries the missing view's id out of the
    // labelled block.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.bt_original_sound;
      ImageView btOriginalSound = ViewBindings.findChildViewById(rootView, id);
      if (btOriginalSound == null) {
        break missingId;
      }

      id = R.id.bt_clown_sound;
      ImageView btClownSound = ViewBindings.findChildViewById(rootView, id);
      if (btClownSound == null) {
        break missingId;
      }

      id = R.id.bt_uncle_sound;
      ImageView btUncleSound = ViewBindings.findChildViewById(rootView, id);
      if (btUncleSound == null) {
        break missingId;
      }

      // The cast needs the center layout's root to be a LinearLayout, or ClassCastException is
      // thrown here.
      return new DialogVoiceChangingCenterBinding((LinearLayout) rootView, ivClose, btOriginalSound, btClownSound, btUncleSound);
    }
    // For example, with iv_close missing, the very first lookup breaks, the other three are
    // skipped, and iv_close's name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
