// Stand-in for the device SDK's Wi-Fi set-up settings (not served by any registry): the request id
// that ties a wired or Wi-Fi set-up to the add-device event log.
package wifi

object WifiConfig {
    @JvmStatic
    var requestId: String = ""
}
