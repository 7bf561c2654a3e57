package thirdparty

import android.content.Intent
import login.LoginEnvironment

/** A sign-in SDK bundle as the app uses it: whether each service is there, and starting its sign-in. */
interface LoginProvider {
    fun callFaceBookLogin(environment: LoginEnvironment)

    fun callWeChatLogin(environment: LoginEnvironment)

    fun supportFaceBookLogin(environment: LoginEnvironment): Boolean

    fun supportWeChatLogin(environment: LoginEnvironment): Boolean

    fun isFaceBookInstalled(environment: LoginEnvironment): Boolean

    fun isWeChatInstalled(environment: LoginEnvironment): Boolean

    fun isGoogleInstalled(environment: LoginEnvironment): Boolean

    /** The sign-in screens of the SDKs answer through the activity result. */
    fun processActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
