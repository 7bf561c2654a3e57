package thirdparty

import com.privarex.ali.oath.mix.MixLogin

/** The app's sign-in SDK bundle (MixLogin: Facebook and WeChat). */
class ThirdPartyLoginHelper private constructor(provider: LoginProvider) : LoginProvider by provider {
    companion object {
        val instance = ThirdPartyLoginHelper(MixLogin)
    }
}
