/*
 * Binds frag_share_to_others, giving typed fields for its title, QR code image, save text and
 * share button. inflate creates the tree and passes its root to bind, or bind takes an existing
 * tree. bind looks up the four views in turn and either builds the object or throws an exception
 * naming the first missing ID.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;

/** Binding for frag_share_to_others: the root and the views that its screen reads. */
public final class FragShareToOthersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView shareTitle;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final TextView saveToLocal;

  /**
   * Must be a Button in the layout; a plain TextView with this ID would fail the cast in bind.
   */
  @NonNull
  public final Button btnShare;

  private FragShareToOthersBinding(@NonNull LinearLayout rootView, @NonNull TextView shareTitle, @NonNull ImageView qrCode, @NonNull TextView saveToLocal, @NonNull Button btnShare) {
    this.rootView = rootView;
    this.shareTitle = shareTitle;
    this.qrCode = qrCode;
    this.saveToLocal = saveToLocal;
    this.btnShare = btnShare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragShareToOthersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragShareToOthersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so root is the layout's own top view; a null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.frag_share_to_others, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragShareToOthersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.share_title;
      TextView shareTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (shareTitle == null) {
        break missingId;
      }

      id = R.id.qr_code;
      ImageView qrCode = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      // frag_wx_official_account also uses the save_to_local ID, but lookups stay under this root,
      // so the two do not clash.
      id = R.id.save_to_local;
      TextView saveToLocal = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (saveToLocal == null) {
        break missingId;
      }

      id = R.id.btn_share;
      Button btnShare = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      return new FragShareToOthersBinding((LinearLayout) rootView, shareTitle, qrCode, saveToLocal, btnShare);
    }
    // The message carries the full resource name of the missing ID, for example ending in
    // id/btn_share when the button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
