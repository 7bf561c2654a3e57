package com.facebook.react.runtime

import com.facebook.infer.annotation.ThreadSafe
import com.facebook.react.ReactPackage
import com.facebook.react.ReactPackageTurboModuleManagerDelegate
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.common.annotations.UnstableReactNativeAPI
import com.facebook.react.fabric.ReactNativeConfig

/**
 * Marked thread-safe, so members may be read from several threads at once.
 */
@UnstableReactNativeAPI
@ThreadSafe
interface ReactHostDelegate {
    /** The js bundle path. */
    val jsMainModulePath: String

    /** The js bundle loader which is used to load js bundle. */
    val jsBundleLoader: JSBundleLoader

    /** The js engine to execute js bundle. */
    val jsRuntimeFactory: JSRuntimeFactory

    /** The builder of the TurboModule manager delegate. */
    val turboModuleManagerDelegateBuilder: ReactPackageTurboModuleManagerDelegate.Builder

    /** The list of [ReactPackage]s. */
    val reactPackages: List<ReactPackage>

    /** Optional bindings installer. */
    val bindingsInstaller: BindingsInstaller?

    /** The configuration of React Native. */
    val reactNativeConfig: ReactNativeConfig

    /** Handles exceptions thrown by the React instance. */
    fun handleInstanceException(error: Exception)

    /**
     * Stores the given values as they are; only the first four arguments have no default.
     */
    @UnstableReactNativeAPI
    class ReactHostDelegateBase(
            override val jsMainModulePath: String,
            override val jsBundleLoader: JSBundleLoader,
            override val jsRuntimeFactory: JSRuntimeFactory,
            override val turboModuleManagerDelegateBuilder:
            ReactPackageTurboModuleManagerDelegate.Builder,
            override val reactPackages: List<ReactPackage> = emptyList(),
            override val bindingsInstaller: BindingsInstaller? = null,
            override val reactNativeConfig: ReactNativeConfig = ReactNativeConfig.DEFAULT_CONFIG,
            private val exceptionHandler: (Exception) -> Unit = {}
    ) : ReactHostDelegate {
        // Calls the handler directly on the reporting thread, with nothing caught around it.
        override fun handleInstanceException(error: Exception) {
            exceptionHandler(error)
        }
    }
}
