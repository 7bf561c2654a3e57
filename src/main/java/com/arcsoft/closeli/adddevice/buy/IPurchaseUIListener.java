package com.arcsoft.closeli.adddevice.buy;

/**
 * What PurchaseH5Presenter asks of the page that shows the purchase web page: the title bar's
 * theme the page's address names, loading the page a payment returns to (with its method and post
 * data), a message to the page, and telling that WeChat is not installed.
 */
public interface IPurchaseUIListener {
    void onTitleBarTheme(int theme);

    void loadPage(String url, String method, String postData);

    void send2H5(String message);

    void onWeiXinNotInstall();
}
