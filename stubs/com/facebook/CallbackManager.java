// Stand-in for the Facebook SDK (com.facebook), whose served package does not run here (it needs
// an app id, the Facebook app or its web sign-in, and the Graph API).
// Hands the results of the SDK's screens to the registered callbacks.
package com.facebook;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class CallbackManager {
    /** The callbacks that want the result of a sign-in screen. */
    public interface ResultHandler {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private final List<ResultHandler> handlers = new ArrayList<>();

    private CallbackManager() {
    }

    public void registerHandler(ResultHandler handler) {
        handlers.add(handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (ResultHandler handler : handlers) {
            handled |= handler.onActivityResult(requestCode, resultCode, data);
        }
        return handled;
    }

    public static final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
