package com.arcsoft.closeli.rn

import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.rn.utils.JSBundleFileManager

/** Which sign-in the app uses: the React Native pages or the native screen (DHLoginActivity). */
object RnBizManager {
    /** The React Native sign-in pages, where the phone holds a Login bundle (downloaded or in the app). */
    @JvmStatic
    fun useRnLoginMode(): Boolean = JSBundleFileManager.getCurrentVersion(
        IPCamApplication.getContext(),
        JSBundleFileManager.RnLogin_Component_Name,
        JSBundleFileManager.RnLogin_Meta_Json
    ).isNotEmpty()
}
