/*
 * Builds a dynamic IPushManager proxy that forwards each call to one concrete manager chosen by
 * device and configuration. init registers that manager, which fills a map from method signature
 * to object. invoke then looks up the target in that map by the called method's signature.
 */
package com.arcsoft.closeli.push

import com.arcsoft.closeli.AppSetting
import com.arcsoft.privarex.push.jpush.PushJPushManager
import com.arcsoft.privarex.upns.IPushManager
import com.arcsoft.closeli.utils.OSUtil
import com.v2.clsdk.common.CLLog
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

class PushProxyHandler : InvocationHandler {

    companion object {
        private const val TAG = "PushProxyHandler"

        fun init(classObj: Class<*>): IPushManager {
            val proxyHandler = PushProxyHandler()
            CLLog.info("OSUtil", ">>>>isUsefulXiaoMi:${OSUtil.isUsefulXiaoMi()}")
            // The HMS check takes precedence over the domestic setting, and FCM is used when
            // neither applies.
            if (OSUtil.isUseFulHaiWei()) {
                CLLog.debug(TAG, "PushProxyHandler#init- use HW push")
                proxyHandler.register(PushHWManager())
            } else if (AppSetting.useDomesticConfig) {
                CLLog.debug(TAG, "PushProxyHandler#init- use JPush push")
                proxyHandler.register(PushJPushManager())
            } else {
                CLLog.debug(TAG, "PushProxyHandler#init- use FCM push")
                proxyHandler.register(PushFCMManager())
            }
            // The proxy implements only the interfaces that classObj declares directly, so passing
            // PushManager gives an IPushManager proxy.
            return Proxy.newProxyInstance(classObj.classLoader, classObj.interfaces, proxyHandler) as IPushManager
        }
    }

    /**
     * For setAuth(Context, Boolean) this builds "void_setAuth_Context_boolean". Because simple
     * names are used, types that share a simple name give the same key.
     */
    private fun getMethodSignature(method: Method): String {
        val sb = StringBuilder()
        sb.append(method.returnType.simpleName)
        sb.append("_")
        sb.append(method.name)
        method.parameterTypes.forEach {
            sb.append("_")
            sb.append(it.simpleName)
        }
        return sb.toString()
    }

    private val list = ArrayList<Any>()
    private val map = HashMap<String, Any?>()

    override fun invoke(proxy: Any?, method: Method, args: Array<out Any>?): Any? {
        return if (args != null && args.isNotEmpty()) {
            method.invoke(map[getMethodSignature(method)], *args)
        } else {
            method.invoke(map[getMethodSignature(method)])
        }
    }

    /**
     * Every registered object is walked again, so for a shared signature the last one registered
     * wins; inherited public methods such as toString are mapped too.
     */
    fun register(classObj: Any) {
        list.add(classObj)
        list.forEach {
            it.javaClass.methods.forEach { method ->
                map[getMethodSignature(method)] = it
            }
        }
    }
}
