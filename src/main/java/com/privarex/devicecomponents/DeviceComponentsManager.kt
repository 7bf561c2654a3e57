package com.privarex.devicecomponents

/** Readies the device components that a page needs before it opens. */
class DeviceComponentsManager private constructor() {

    /** The AI helper speaks of the account's devices: their list is read again from the cloud. */
    fun prepareAiHelper() {
        DeviceManager.getInstance().requestUpdatedDevices(
            DeviceManager.DataSourceType.TYPE_SERVER, app.cloud.CloudManager.getInstance().account, System.currentTimeMillis()
        )
    }

    companion object {
        private val instance = DeviceComponentsManager()

        @JvmStatic
        fun getInstance(): DeviceComponentsManager = instance
    }
}
