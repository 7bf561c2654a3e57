package com.arcsoft.closeli.fulllink.model;

/**
 * The full-link log of a device set-up: the request id that ties the set-up's events together is
 * kept in the "GeneralInfo" preference under the key requestId, from the add-device button on.
 */
public class CLGPDSetupMessage {
    public static final String requestId = "CLGPDSetupRequestId";
}
