package com.arcsoft.closeli;

import android.text.TextUtils;

/**
 * The product this app runs as (its product key, which the cloud and the relay know it by), read
 * once from the app's settings. The live page loads it in the background when a play error
 * points at a relay that does not know the product.
 */
public final class ProductInfoManager {
    private static final ProductInfoManager INSTANCE = new ProductInfoManager();

    private volatile String productInfo;

    private ProductInfoManager() {
    }

    public static ProductInfoManager getInstance() {
        return INSTANCE;
    }

    /** True once a product key was read. */
    public boolean isInit() {
        return !TextUtils.isEmpty(productInfo);
    }

    /** Reads the product key the first time (it may be empty until the app's settings hold one). */
    public synchronized String getProductInfo() {
        if (!isInit()) {
            productInfo = AppSetting.INSTANCE.getProductKey();
        }
        return productInfo;
    }
}
