package com.privarex.devicecomponents;

/** Where a device list came from: the memory cache, the local database, the cloud, or nowhere. */
public enum CameraListSource {
    CACHE,
    DB,
    SERVER,
    NOTEXIST,
}
