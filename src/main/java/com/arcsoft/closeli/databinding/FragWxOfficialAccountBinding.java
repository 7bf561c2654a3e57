/*
 * Binds frag_wx_official_account, exposing its follow title, account image and save text. inflate
 * builds the tree and passes it to bind, which checks the three views in order and throws an
 * exception naming the first one that is absent.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;

/** Binding for frag_wx_official_account: the root and the views that its screen reads. */
public final class FragWxOfficialAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView followTitle;

  /**
   * bind rejects a view of any type other than ImageView under this ID with a ClassCastException.
   */
  @NonNull
  public final ImageView officeAccount;

  @NonNull
  public final TextView saveToLocal;

  private FragWxOfficialAccountBinding(@NonNull LinearLayout rootView, @NonNull TextView followTitle, @NonNull ImageView officeAccount, @NonNull TextView saveToLocal) {
    this.rootView = rootView;
    this.followTitle = followTitle;
    this.officeAccount = officeAccount;
    this.saveToLocal = saveToLocal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragWxOfficialAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragWxOfficialAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root; attaching, when requested, is
    // done by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.frag_wx_official_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragWxOfficialAccountBinding bind(@NonNull View rootView) {
    int id;
    // Example: a tree that holds follow_title but not office_account passes the first check, sets
    // id to office_account and breaks, so the message names office_account and save_to_local is
    // never looked up.
    missingId: {
      id = R.id.follow_title;
      TextView followTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (followTitle == null) {
        break missingId;
      }

      id = R.id.office_account;
      ImageView officeAccount = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (officeAccount == null) {
        break missingId;
      }

      id = R.id.save_to_local;
      TextView saveToLocal = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (saveToLocal == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only now, after all three child checks have passed.
      return new FragWxOfficialAccountBinding((LinearLayout) rootView, followTitle, officeAccount, saveToLocal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
