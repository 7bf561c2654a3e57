/*
 * Binds the footer_empty_container layout, a FrameLayout root holding one CardView, which is the
 * only child the code looks up. bind either returns a binding with that card or throws a
 * NullPointerException naming cv_empty_container.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.closeli.R;

/**
 * Binding for footer_empty_container: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class FooterEmptyContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cvEmptyContainer;

  private FooterEmptyContainerBinding(@NonNull FrameLayout rootView, @NonNull CardView cvEmptyContainer) {
    this.rootView = rootView;
    this.cvEmptyContainer = cvEmptyContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterEmptyContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterEmptyContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so attaching, when asked, happens through addView below; with
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.footer_empty_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterEmptyContainerBinding bind(@NonNull View rootView) {
    // Set before the lookup so the throw below can name it; with a single lookup,
    // cv_empty_container is the only id ever reported.
    int id;
    missingId: {
      id = R.id.cv_empty_container;
      // A view of another type under this id fails the cast here with ClassCastException, rather
      // than reaching the missing-view error.
      CardView cvEmptyContainer = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvEmptyContainer == null) {
        break missingId;
      }

      // Assumes the root passed in is a FrameLayout; any other class throws ClassCastException on
      // this cast.
      return new FooterEmptyContainerBinding((FrameLayout) rootView, cvEmptyContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
