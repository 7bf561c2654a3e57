// Stand-in for the device SDK's answer callback of the hot-spot and LAN calls (not served by any
// registry).
package apdevice;

public interface BatteryCallback<T> {
    void onResponse(T result);
}
