// Stand-in for the JavaScript bridge library's answer callback (com.privarex.cljsbridge), which no
// registry serves: the app only names the type (DHWebActivity.handleH5Message), so it has no
// members.
package com.privarex.cljsbridge;

public interface BridgeCallback {
}
