/*
 * An empty subclass of the SDK's JCommonService, declared in the app's package.
 */
package com.arcsoft.privarex.push.jpush;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
