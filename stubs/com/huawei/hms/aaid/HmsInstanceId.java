// Stand-in for Huawei HMS push's token API (com.huawei.hms.aaid), which no registry serves and
// which needs HMS Core: getToken hands out this install's token (made once, kept in the app's
// preferences) until deleteToken. An empty app id is refused as HMS would. No message is ever
// delivered by it.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    /** HMS's code for missing or wrong app parameters. */
    private static final int ARGUMENTS_INVALID = 907135000;

    private final SharedPreferences prefs;

    private HmsInstanceId(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("hms_standin", Context.MODE_PRIVATE);
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        check(appId);
        String token = prefs.getString("token", "");
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        check(appId);
        prefs.edit().remove("token").apply();
    }

    private static void check(String appId) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException(ARGUMENTS_INVALID, "no app id");
        }
    }
}
