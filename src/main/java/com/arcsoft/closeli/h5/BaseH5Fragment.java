package com.arcsoft.closeli.h5;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.arcsoft.closeli.R;
import com.arcsoft.closeli.adddevice.buy.IPurchaseUIListener;
import com.arcsoft.closeli.adddevice.buy.PurchaseH5Presenter;
import com.arcsoft.closeli.h5.webview.CLMessageHandler;
import com.arcsoft.closeli.h5.webview.JSCLBridgeWebView;
import com.arcsoft.closeli.utils.SystemUtils;
import com.arcsoft.privarex.h5.webview.NormalMessageProtocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A page of the app that shows a web page. Its arguments say what to load: "..url", with
 * "..WebViewPostData" posted to it unless "..WebViewLoadType" is "get", and "..TopBarPadding" to
 * keep it below the status bar. A subclass that returns true from delayInitView loads the page
 * only once initViewsNow is called (when the page is shown). "..title" titles the screen and
 * "..WebViewThemeData" colours the bar above the page ("titleBarColor"). The page's messages go to
 * its host DHWebActivity (handleH5Message), then, on a page flagged "..WebViewNeedPurchase", to a
 * PurchaseH5Presenter when they name an "activity", then to the host's protocol objects
 * (getProtocolIml) and a NormalMessageProtocol of the host's device.
 */
public class BaseH5Fragment extends Fragment implements IPurchaseUIListener {

    protected JSCLBridgeWebView mBridgeWebView;
    /** True once the page has been loaded into the web view. */
    protected boolean isInit;
    private String loadedUrl;

    /** True: the page is loaded only when initViewsNow is called. */
    public boolean delayInitView() {
        return false;
    }

    /** True: the web view fills the view the fragment is given, with no frame of its own. */
    public boolean useParentView() {
        return false;
    }

    private PurchaseH5Presenter purchasePresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = requireActivity();
        messageHandler.setHost((msg, handler) -> {
            if (activity instanceof DHWebActivity && ((DHWebActivity) activity).handleH5Message(msg, handler)) {
                return true;
            }
            JSONObject data = msg.optJSONObject("data");
            if (purchasePresenter == null || data == null || data.optString("activity").isEmpty()) {
                return false;
            }
            purchasePresenter.handlerMessage(data, answer -> handler.answer(msg).answer(msg.optString("method"), answer));
            return true;
        });
        if (activity instanceof DHWebActivity) {
            DHWebActivity host = (DHWebActivity) activity;
            messageHandler.addProtocol(host.getProtocolIml());
            messageHandler.addProtocol(new NormalMessageProtocol(activity, host.getCameraDeviceId()));
        }
    }

    @Override
    public void onDestroy() {
        if (purchasePresenter != null) {
            purchasePresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        mBridgeWebView = new JSCLBridgeWebView(inflater.getContext());
        mBridgeWebView.setMessageHandler(messageHandler);
        root.addView(mBridgeWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Bundle args = getArguments();
        if (args != null && args.getBoolean("..TopBarPadding", false)) {
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            root.setPadding(0, id > 0 ? getResources().getDimensionPixelSize(id) : 0, 0, 0);
        }
        if (args != null && !TextUtils.isEmpty(args.getString("..title"))) {
            requireActivity().setTitle(args.getString("..title"));
        }
        String theme = args == null ? null : args.getString("..WebViewThemeData");
        if (!TextUtils.isEmpty(theme)) {
            try {
                root.setBackgroundColor(Color.parseColor(new JSONObject(theme).getString("titleBarColor")));
            } catch (JSONException | IllegalArgumentException e) {
                // no colour of the bar: the default background stays
            }
        }
        if (purchasePresenter == null && args != null && args.getBoolean("..WebViewNeedPurchase", false)) {
            purchasePresenter = new PurchaseH5Presenter(requireActivity(), this);
            purchasePresenter.setDeviceId(args.getString(".src"), args.getInt(".CHANNEL_NO", Integer.MIN_VALUE));
        }
        isInit = false;
        if (!delayInitView()) {
            root.post(this::initViewsNow);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        if (mBridgeWebView != null) {
            mBridgeWebView.destroy();
            mBridgeWebView = null;
        }
        isInit = false;
        super.onDestroyView();
    }

    /** Loads the page now if the view exists and it has not been loaded yet. */
    public void initViewsNow() {
        if (mBridgeWebView == null || isInit) {
            return;
        }
        isInit = true;
        load();
    }

    /** Loads the page of the arguments again when they now name another one. */
    protected void updateService() {
        Bundle args = getArguments();
        String url = args == null ? null : args.getString("..url");
        if (isInit && url != null && !url.equals(loadedUrl)) {
            load();
        }
    }

    /** Loads the page of the arguments again. */
    public void reloadPage() {
        if (mBridgeWebView != null) {
            isInit = true;
            load();
        }
    }

    private void load() {
        Bundle args = getArguments();
        String url = args == null ? null : args.getString("..url");
        if (TextUtils.isEmpty(url)) {
            url = "about:blank";
        }
        loadedUrl = url;
        String postData = args == null ? null : args.getString("..WebViewPostData");
        boolean get = args != null && "get".equalsIgnoreCase(args.getString("..WebViewLoadType"));
        if (!get && !TextUtils.isEmpty(postData) && url.startsWith("http")) {
            mBridgeWebView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
        } else {
            mBridgeWebView.loadUrl(url);
        }
    }

    /** The back key goes back in the page's history first; false leaves it to the host. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mBridgeWebView != null && mBridgeWebView.canGoBack()) {
            mBridgeWebView.goBack();
            return true;
        }
        return false;
    }

    // ---- what the host activity (DHWebActivity) asks of its page ----

    private final CLMessageHandler messageHandler = new CLMessageHandler();
    private View customView;

    public CLMessageHandler getMessageHandler() {
        return messageHandler;
    }

    /** A view of the page's own (a video in full screen) shown over it; null takes it away. */
    public void setCustomView(View view) {
        ViewGroup root = (ViewGroup) getView();
        if (root == null) {
            return;
        }
        if (customView != null) {
            root.removeView(customView);
        }
        customView = view;
        if (view != null) {
            root.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** The activity that hosts the page; the page's links to other apps start from it. */
    public void setWebViewClientActivity(Activity activity) {
        if (mBridgeWebView != null) {
            mBridgeWebView.setHostActivity(activity);
        }
    }

    /** Whether a purchase made in this page succeeded, as its PurchaseH5Presenter learnt. */
    public boolean isCurrentPurchaseSuccess() {
        return purchasePresenter != null && purchasePresenter.isCurrentPurchaseSuccess();
    }

    // ---- what the purchase presenter asks of the page ----

    @Override
    public void onTitleBarTheme(int theme) {
        // the page draws its own title bar
    }

    @Override
    public void loadPage(String url, String method, String postData) {
        if (mBridgeWebView == null || TextUtils.isEmpty(url)) {
            return;
        }
        if ("post".equalsIgnoreCase(method) && postData != null) {
            mBridgeWebView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
        } else {
            mBridgeWebView.loadUrl(url);
        }
    }

    @Override
    public void send2H5(String message) {
        sendMsg2H5(message);
    }

    @Override
    public void onWeiXinNotInstall() {
        SystemUtils.showShortToast(getContext(), R.string.wechat_is_not_installed);
    }

    /** A view of the page, or null before it is made. */
    public <T extends View> T findViewById(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }

    /** Posts a message to the page, as a window "message" event. */
    public void sendMsg2H5(String msg) {
        if (mBridgeWebView != null) {
            mBridgeWebView.evaluateJavascript("window.postMessage(" + JSONObject.quote(msg) + ", '*')", null);
        }
    }
}
