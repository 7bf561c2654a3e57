/*
 * Hosts one BaseH5Fragment that fills the content area, and passes web calls to it: reload,
 * messages to the page, custom views, back key, activity results and view lookup. While the
 * fragment is absent, these calls return null or do nothing. onCreate builds the fragment from the
 * launching intent's extras and registers a local broadcast receiver that closes the activity on
 * either close action; onDestroy unregisters it. finish reports a purchase to the caller with
 * RESULT_OK when the fragment or the launching intent flagged one, then clears the shared web
 * dialog and reward-video request id. Runtime permission requests keep their listener in a field
 * until the system result arrives.
 */
package com.arcsoft.closeli.h5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.arcsoft.closeli.AndroidWorkaround;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.h5.utils.AndroidBug5497Workaround;
import com.arcsoft.closeli.h5.webview.CLMessageHandler;
import com.arcsoft.closeli.h5.webview.JSCLBridgeWebView;
import com.arcsoft.closeli.splash.ThirdAdsConfigManager;
import com.arcsoft.closeli.utils.BaseFragmentActivity;
import com.arcsoft.closeli.utils.ScreenUtils;
import com.arcsoft.closeli.utils.SystemUtils;
import com.privarex.cljsbridge.BridgeCallback;
import com.v2.clsdk.common.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DHWebActivity extends BaseFragmentActivity {

    private final static String TAG = "DHWebActivity";

    private BaseH5Fragment h5Fragment;

    /**
     * Boxed flag that the constructor sets to false; onCreate then replaces it with the intent's
     * purchase extra, and finish reads it.
     */
    private Boolean isWebDialogPurchaseSuccess;

    /**
     * Set by requestRunPermission and read by onRequestPermissionsResult without a null check, so
     * a request must come before any result with PERMISSION_REQUESTCODE.
     */
    private PermissionListener mListener;
    private final static int PERMISSION_REQUESTCODE = 100;

    /**
     * Ends this activity when either close action arrives; actions are compared ignoring case, and
     * an empty or null action is ignored.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equalsIgnoreCase(".closeAllWeb")
                    || action.equalsIgnoreCase(".closeAllWebOnly")) {
                finish();
            }
        }
    };

    public DHWebActivity() {
        isWebDialogPurchaseSuccess = false;
    }

    public JSCLBridgeWebView getWebview() {
        if (h5Fragment != null) {
            return h5Fragment.mBridgeWebView;
        }
        return null;
    }

    public Bundle getBundle() {
        if (null != h5Fragment) {
            return h5Fragment.getArguments();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView check only logs its outcome, and any exception from it is caught so activity
        // creation goes on.
        try {
            if (WebViewChecker.INSTANCE.isWebViewInstalled(getApplicationContext())){
                Logger2.a(TAG, "WebViewChecker isWebViewInstalled true");
            }else{
                Logger2.a(TAG, "WebViewChecker isWebViewInstalled false");
            }
        } catch (Exception e) {
            Logger2.a(TAG, "WebViewChecker isWebViewInstalled Exception " + e);
        }

        ScreenUtils.setTranslucent(this);

        h5Fragment = new BaseH5Fragment();
        // The launching intent's extras become the fragment's arguments, which getBundle later
        // returns.
        h5Fragment.setArguments(getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, h5Fragment).commit();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(".closeAllWeb");
        intentFilter.addAction(".closeAllWebOnly");
        // Only in-app broadcasts through the local manager reach this receiver; onDestroy must
        // undo this registration.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);

        // A purchase flagged by the launching intent makes finish report success even when the
        // fragment saw none.
        isWebDialogPurchaseSuccess = getIntent().getBooleanExtra(".PURCHASE_SUCCESS", false);
        // This lookup goes through the overridden findViewById, which asks the fragment first and
        // falls back to the activity's own views.
        new AndroidWorkaround(findViewById(android.R.id.content));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    public void setCustomView(View customView) {
        if (h5Fragment != null) {
            h5Fragment.setCustomView(customView);
        }
    }

    public boolean useParentView() {
        return true;
    }

    /**
     * Runs only for request code 100 with a non-empty result, so an interrupted request with no
     * results calls neither listener method. Each permission whose result is not granted is
     * collected. For example, CAMERA granted and RECORD_AUDIO denied give onDenied with just
     * RECORD_AUDIO; no denials give onGranted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUESTCODE) {
            if (grantResults.length > 0) {
                List<String> deniedPermissions = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    String permission = permissions[i];
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permission);
                    }
                }
                if (deniedPermissions.isEmpty()) {
                    mListener.onGranted();
                } else {
                    mListener.onDenied(deniedPermissions);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (WebViewChecker.INSTANCE.isWebViewInstalled(getApplicationContext())){
                Logger2.a(TAG, "WebViewChecker isWebViewInstalled true");
            }else{
                Logger2.a(TAG, "WebViewChecker isWebViewInstalled false");
            }
        } catch (Exception e) {
            Logger2.a(TAG, "WebViewChecker isWebViewInstalled Exception " + e);
        }
        // Relies on onCreate having created the fragment, and reattaches this activity to it on
        // every resume.
        h5Fragment.setWebViewClientActivity(this);
        AndroidBug5497Workaround.Companion.assistActivity(this);
    }

    /**
     * webView close page
     */
    public void closePage() {
        finish();
    }

    /**
     * setResult has to run before super.finish for the caller to receive the purchase flag.
     */
    @Override
    public void finish() {
        if ((h5Fragment != null && h5Fragment.isCurrentPurchaseSuccess())
                || isWebDialogPurchaseSuccess) {
            Intent intent = new Intent();
            intent.putExtra(".PURCHASE_SUCCESS", true);
            setResult(RESULT_OK, intent);
        }
        super.finish();
        SystemUtils.destoryWebViewDialog();
        ThirdAdsConfigManager.Companion.getInstance().clearRewardVideoRequestId();
        // A style id of -1, the default when the extra is missing, leaves the exit transition
        // unchanged; any id of 0 or more is passed as the exit animation.
        int styleId = getIntent().getIntExtra("..WebViewActivityFinishStyle", -1);
        if (styleId > -1 ) {
            overridePendingTransition(-1, styleId);
        }
    }

    /**
     * Base hooks: this one returns null, handleH5Message returns false and reloadPage does
     * nothing; subclasses can override them.
     */
    protected Object getProtocolIml() {
        return null;
    }

    protected boolean handleH5Message(JSONObject msg, BridgeCallback messageHandler) {
        return false;
    }

    protected void reloadPage() {
    }

    /**
     * Only permissions not yet granted, checked against the application context, are requested,
     * with code 100, and the answer comes back through onRequestPermissionsResult. If all are
     * already granted, onGranted runs at once with no system prompt. For example, asking for
     * CAMERA and STORAGE with CAMERA held requests STORAGE alone.
     */
    public void requestRunPermission(String[] permissions, PermissionListener listener) {
        mListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(IPCamApplication.getContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    permissionList.toArray(new String[permissionList.size()]), PERMISSION_REQUESTCODE);
        } else {
            mListener.onGranted();
        }
    }

    /**
     * Looks in the fragment's views first, calling its lookup twice; falls back to the activity's
     * hierarchy when there is no fragment or it lacks that id.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        if (h5Fragment != null && h5Fragment.findViewById(id) != null) {
            return h5Fragment.findViewById(id);
        } else {
            return super.findViewById(id);
        }
    }

    /**
     * web reload
     */
    public void reload() {
        if (h5Fragment != null) {
            h5Fragment.reloadPage();
        }
    }

    public void sendMsg2H5(String msg) {
        if (h5Fragment != null) {
            h5Fragment.sendMsg2H5(msg);
        }
    }

    /**
     * open page
     * @return true handled
     */
    public boolean openPage(String type, String str, String itemId) {
        // Base implementation handles no page type and returns false.
        return false;
    }

    public CLMessageHandler getMessageHandler() {
        if (h5Fragment != null) {
            return h5Fragment.getMessageHandler();
        }
        return null;
    }

    public String getCameraDeviceId() {
        // Null when the launching intent has no such extra.
        return getIntent().getStringExtra(".src");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (h5Fragment != null) {
            // The fragment gets every result after the activity's default handling.
            h5Fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger2.a(TAG, "onKeyDown="+keyCode);
        try {
            if (WebViewChecker.INSTANCE.isWebViewInstalled(getApplicationContext())){
                Logger2.a(TAG, "onKeyDown WebViewChecker isWebViewInstalled true");
            }else{
                Logger2.a(TAG, "onKeyDown WebViewChecker isWebViewInstalled false");
            }
        } catch (Exception e) {
            Logger2.a(TAG, "onKeyDown WebViewChecker isWebViewInstalled Exception " + e);
        }
        // For back, the fragment's return value decides whether the event is consumed; other keys,
        // or back with no fragment, get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger2.a(TAG, "KeyEvent.KEYCODE_BACK");
            if (h5Fragment != null) {
                return h5Fragment.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showWebViewNotInstalledMessage() {
            // The first button opens the store listing for the system WebView package and closes
            // this activity; the second only closes it.
            SystemUtils.showAlertDialog(this, "Need WebView service", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.webview"));
                    startActivity(intent);
                    DHWebActivity.this.finish();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DHWebActivity.this.finish();
                }
            });
    }

    /**
     * onGranted is called when no requested permission is denied; onDenied gets only the names
     * that were denied.
     */
    public interface PermissionListener {
        void onGranted();

        void onDenied(List<String> deniedList);
    }
}
