/*
 * Gives typed access to the single RecyclerView of frag_live_player_function, either by inflating
 * the layout first or by binding an existing tree, and throws an exception naming rv_functions if
 * that view is absent.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;

/**
 * Binding for frag_live_player_function: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class FragLivePlayerFunctionBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so the layout's top element must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvFunctions;

  private FragLivePlayerFunctionBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvFunctions) {
    this.rootView = rootView;
    this.rvFunctions = rvFunctions;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragLivePlayerFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragLivePlayerFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that root stays the layout's own top view; addView below
    // attaches it, and a null parent with attachToParent true throws at that call.
    View root = inflater.inflate(R.layout.frag_live_player_function, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragLivePlayerFunctionBinding bind(@NonNull View rootView) {
    int id;
    // With one required view, the labeled block has a single break, and that break always leads to
    // the throw naming rv_functions.
    missingId: {
      id = R.id.rv_functions;
      RecyclerView rvFunctions = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvFunctions == null) {
        break missingId;
      }

      return new FragLivePlayerFunctionBinding((FrameLayout) rootView, rvFunctions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
