/*
 * Gives typed access to the frag_add_device_result_name_edit tree: an ImageView, an EditText and a
 * Button under a LinearLayout root. Every entry point ends in bind, which checks img_close,
 * edt_name and btn_save in that order and builds the instance only when all three are found.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.closeli.R;

/**
 * Binding for frag_add_device_result_name_edit. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDeviceResultNameEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final EditText edtName;

  @NonNull
  public final Button btnSave;

  /**
   * Only bind calls this, after all three lookups succeed. The fields are final, so the references
   * never change after construction.
   */
  private FragAddDeviceResultNameEditBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgClose, @NonNull EditText edtName, @NonNull Button btnSave) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.edtName = edtName;
    this.btnSave = btnSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDeviceResultNameEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDeviceResultNameEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params and is not attached by the inflater. addView below
    // does that, so attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.frag_add_device_result_name_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDeviceResultNameEditBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // For example, with img_close and edt_name present and btn_save missing, id ends at
    // R.id.btn_save and the exception message names that id.
    missingId: {
      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.edt_name;
      EditText edtName = ViewBindings.findChildViewById(rootView, id);
      if (edtName == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // The root cast runs after every lookup, so a root that is not a LinearLayout throws
      // ClassCastException here.
      return new FragAddDeviceResultNameEditBinding((LinearLayout) rootView, imgClose, edtName, btnSave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
