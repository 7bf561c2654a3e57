/*
 * Shows the free-service dialog held in the shared reference, then cancels the given coroutine
 * scope.
 */
package com.arcsoft.privarex.dhmain

import com.arcsoft.closeli.purchase.GetFreeServiceDialog
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlin.jvm.internal.Ref
import com.arcsoft.closeli.dhmain.DeviceListFragment

/**
 * 显示「领取免费服务」弹窗
 *
 * @param scope 展示后取消的协程作用域
 * @param getFreeServiceDialog 弹窗实例引用
 */
internal fun DeviceListFragment.bindDataFreeDialog(
    scope: CoroutineScope,
    getFreeServiceDialog: Ref.ObjectRef<GetFreeServiceDialog?>
) {
    Logger2.trace("DeviceListFragment", "DeviceListFragment#bindData- show GetFreeServiceDialog")
    // If the reference is still null, nothing is shown, but the scope is cancelled anyway.
    getFreeServiceDialog.element?.show()
    scope.cancel()
}
