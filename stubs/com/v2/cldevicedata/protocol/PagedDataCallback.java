// Part of the stand-in for the device data SDK (com.v2.cldevicedata), which no registry serves:
// a DataCallback whose answers come in pages; completion and errors are optional to handle.
package com.v2.cldevicedata.protocol;

public interface PagedDataCallback<T> extends DataCallback<T> {
    @Override
    default void onDataError(int errorKey) {
    }

    @Override
    default void onDataComplete(long afterKey, long localKey) {
    }
}
