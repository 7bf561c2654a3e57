// Stand-in for the JavaScript bridge library's callback of a page's message (com.privarex.cljsbridge,
// not served by any registry): the app hands it its answer to the message.
package com.privarex.cljsbridge;

public interface JsCallback {
    void onCallBack(String data);
}
