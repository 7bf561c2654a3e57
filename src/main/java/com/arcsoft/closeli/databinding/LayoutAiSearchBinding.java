/*
 * Binds the views of layout_ai_search under a LinearLayout root: a query EditText, an ImageView,
 * the TextView held in ivAiSearch, two LinearLayouts and the TextView tvTitleSort. bind resolves
 * the six children in field order and throws on the first absent one. It then reuses the root,
 * cast to LinearLayout, for the last field. inflate just builds the tree and hands it to bind.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;

/**
 * Binding for layout_ai_search, the AI search bar of the event lists. The root is also includeAiSearch.
 */
public final class LayoutAiSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etAiQueryText;

  @NonNull
  public final ImageView ivAiClear;

  /**
   * This field is typed as TextView and looked up as one in bind, so code using it gets TextView
   * behavior.
   */
  @NonNull
  public final TextView ivAiSearch;

  @NonNull
  public final LinearLayout llAiLock;

  @NonNull
  public final LinearLayout llAiSearch;

  @NonNull
  public final TextView tvTitleSort;

  @NonNull
  public final LinearLayout includeAiSearch;

  private LayoutAiSearchBinding(@NonNull LinearLayout rootView, @NonNull EditText etAiQueryText, @NonNull ImageView ivAiClear, @NonNull TextView ivAiSearch, @NonNull LinearLayout llAiLock, @NonNull LinearLayout llAiSearch, @NonNull TextView tvTitleSort, @NonNull LinearLayout includeAiSearch) {
    this.rootView = rootView;
    this.etAiQueryText = etAiQueryText;
    this.ivAiClear = ivAiClear;
    this.ivAiSearch = ivAiSearch;
    this.llAiLock = llAiLock;
    this.llAiSearch = llAiSearch;
    this.tvTitleSort = tvTitleSort;
    this.includeAiSearch = includeAiSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAiSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAiSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only feeds layout params to the inflated root. Attaching is done by the separate
    // addView, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.layout_ai_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAiSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order matters for the error message. With both et_ai_query_text and ll_ai_lock missing,
      // only et_ai_query_text is reported, because the first break ends the lookups.
      id = R.id.et_ai_query_text;
      EditText etAiQueryText = ViewBindings.findChildViewById(rootView, id);
      if (etAiQueryText == null) {
        break missingId;
      }

      id = R.id.iv_ai_clear;
      ImageView ivAiClear = ViewBindings.findChildViewById(rootView, id);
      if (ivAiClear == null) {
        break missingId;
      }

      id = R.id.iv_ai_search;
      TextView ivAiSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivAiSearch == null) {
        break missingId;
      }

      id = R.id.ll_ai_lock;
      LinearLayout llAiLock = ViewBindings.findChildViewById(rootView, id);
      if (llAiLock == null) {
        break missingId;
      }

      id = R.id.ll_ai_search;
      LinearLayout llAiSearch = ViewBindings.findChildViewById(rootView, id);
      if (llAiSearch == null) {
        break missingId;
      }

      id = R.id.tv_title_sort;
      TextView tvTitleSort = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleSort == null) {
        break missingId;
      }

      // No lookup is needed for this field because it is the root itself, so it cannot trigger the
      // missing-view error.
      LinearLayout includeAiSearch = (LinearLayout) rootView;

      return new LayoutAiSearchBinding((LinearLayout) rootView, etAiQueryText, ivAiClear, ivAiSearch, llAiLock, llAiSearch, tvTitleSort, includeAiSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
