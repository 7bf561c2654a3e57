package thirdparty

/** Sets the third-party SDKs up once at start. */
interface SdkInitializer {
    fun initThirdPartySdk()
}
