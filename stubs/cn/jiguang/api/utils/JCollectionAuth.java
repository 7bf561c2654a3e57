// Stand-in for the JPush client SDK's data-collection consent switch (no registry serves the SDK):
// it keeps what the app allowed.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    private static boolean auth;

    public static void setAuth(Context context, boolean isAuth) {
        auth = isAuth;
    }
}
