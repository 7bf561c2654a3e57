// Stand-in for the cloud API client's callback (com.v2.clhttpclient.api.interfaces.CLCallback),
// which no registry serves: one answer per call, the result object of that call (or null).
package com.v2.clhttpclient.api.interfaces;

public interface CLCallback {
    void onResponse(Object response);
}
