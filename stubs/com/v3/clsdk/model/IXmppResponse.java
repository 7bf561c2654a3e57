// Stand-in for the device SDK's model (com.v3.clsdk.model.IXmppResponse): the answer of a device
// to a message sent to it.
package com.v3.clsdk.model;

public interface IXmppResponse {
    int getCode();

    /** The answer code under the name the PTZ answers use. */
    default int getResponse() { return getCode(); }
}
