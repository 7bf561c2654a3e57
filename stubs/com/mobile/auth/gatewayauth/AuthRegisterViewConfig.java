// Stand-in for the phone-number sign-in SDK (com.mobile.auth.gatewayauth), which no registry serves:
// a view that the app adds to the SDK's sign-in page, with what a tap on it does.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.view.View;

public final class AuthRegisterViewConfig {
    public interface CustomInterface {
        void onClick(Context context);
    }

    final View view;
    final int rootViewId;
    final CustomInterface customInterface;

    private AuthRegisterViewConfig(Builder builder) {
        view = builder.view;
        rootViewId = builder.rootViewId;
        customInterface = builder.customInterface;
    }

    public static final class Builder {
        private View view;
        private int rootViewId;
        private CustomInterface customInterface;

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setRootViewId(int rootViewId) {
            this.rootViewId = rootViewId;
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            this.customInterface = customInterface;
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig(this);
        }
    }
}
