// Part of the stand-in for the device data SDK (com.v2.cldevicedata), which no registry serves:
// receives the pages of an answer (onDataChanged each), then onDataComplete, or onDataError.
package com.v2.cldevicedata.protocol;

public interface DataCallback<T> {
    void onDataChanged(T data);

    void onDataError(int errorKey);

    /** Asked before each further page: false stops the paging. */
    boolean isContinue();

    int getPageSize();

    void onDataComplete(long afterKey, long localKey);
}
