/*
 * Gives callers typed references to a LinearLayout root and the two ImageViews beneath it. Either
 * inflate overload builds the tree from the layout resource and passes it to bind. bind looks up
 * each child by id in a fixed order, then either builds the instance or throws, naming the first
 * id it could not find.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.closeli.R;

/**
 * Binding for live_temper_and_humidity: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class LiveTemperAndHumidityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /** The root itself: the layout's temperature_and_humidity view. */
  @NonNull
  public final LinearLayout temperatureAndHumidity;

  @NonNull
  public final ImageView tvTemperature;

  @NonNull
  public final ImageView tvHumidity;

  private LiveTemperAndHumidityBinding(@NonNull LinearLayout rootView, @NonNull ImageView tvTemperature, @NonNull ImageView tvHumidity) {
    this.rootView = rootView;
    // No lookup is made for this field, because findChildViewById searches only below the root, so
    // the root object is reused here.
    this.temperatureAndHumidity = rootView;
    this.tvTemperature = tvTemperature;
    this.tvHumidity = tvHumidity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveTemperAndHumidityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveTemperAndHumidityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the branch below, so calling with attachToParent true and a null parent
    // ends in a NullPointerException at addView.
    View root = inflater.inflate(R.layout.live_temper_and_humidity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveTemperAndHumidityBinding bind(@NonNull View rootView) {
    int id;
    // id holds the last id tried. For example, with tv_temperature found but tv_humidity absent,
    // the break leaves id at R.id.tv_humidity and the message names that view.
    missingId: {
      id = R.id.tv_temperature;
      ImageView tvTemperature = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tvTemperature == null) {
        break missingId;
      }

      id = R.id.tv_humidity;
      ImageView tvHumidity = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tvHumidity == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a LinearLayout throws
      // ClassCastException here.
      return new LiveTemperAndHumidityBinding((LinearLayout) rootView, tvTemperature, tvHumidity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
