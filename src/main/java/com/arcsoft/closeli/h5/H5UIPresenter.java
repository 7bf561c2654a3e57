package com.arcsoft.closeli.h5;

import android.content.Context;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.R;

import org.json.JSONException;
import org.json.JSONObject;

/** What the app's web pages are told about its look, so that their title bar matches the app. */
public class H5UIPresenter {

    /** The colours of the cloud pages' title bar, as JSON for the "..WebViewThemeData" argument. */
    public static String getCloudTitleTheme() {
        Context context = IPCamApplication.getContext();
        JSONObject theme = new JSONObject();
        try {
            theme.put("titleBarColor", color(context, R.color.home_tab_background));
            theme.put("titleColor", color(context, R.color.home_h5_title));
        } catch (JSONException ignored) {
            // both values are plain strings
        }
        return theme.toString();
    }

    private static String color(Context context, int res) {
        return String.format("#%08X", context.getResources().getColor(res, null));
    }
}
