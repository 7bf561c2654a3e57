// Stand-in for the Facebook SDK (com.facebook), whose served package does not run here (it needs
// an app id, the Facebook app or its web sign-in, and the Graph API).
// Starts a sign-in. The SDK's sign-in screen (Facebook app or web) cannot run here, so each
// sign-in ends with an error, given to the callback registered on the CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public final class LoginManager {
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        callbackManager.registerHandler((requestCode, resultCode, data) -> false);
    }

    public void logIn(Fragment fragment, Collection<String> permissions) {
        fail();
    }

    public void logIn(Activity activity, Collection<String> permissions) {
        fail();
    }

    private void fail() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onError(new FacebookException("Facebook sign-in is not available on this device"));
            }
        });
    }
}
