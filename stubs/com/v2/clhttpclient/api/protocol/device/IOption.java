// Stand-in for the cloud API client's device options (com.v2.clhttpclient.api.protocol.device.IOption),
// which no registry serves: the calls about a device's services that the app's facade (Privarex)
// offers; here the data left on a device's SIM card.
package com.v2.clhttpclient.api.protocol.device;

import com.v2.clhttpclient.api.interfaces.CLCallback;

public interface IOption {
    /** The data left on the SIM card with this id (a SimCardInfoResult). */
    void getSimCardInfo(String iccid, CLCallback callback);
}
