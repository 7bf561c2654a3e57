package com.arcsoft.closeli.h5.model;

/**
 * One web resource in the H5 cache: its URL, the name of its file in the cache folder, how to
 * serve it (MIME type, encoding) and how long the file stays good.
 */
public class CacheEntry {
    public final String url;
    public final String fileName;
    public String mimeType;
    public final String encoding;
    public final long maxAgeMillis;

    public CacheEntry(String url, String fileName, String mimeType, String encoding, long maxAgeMillis) {
        this.url = url;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.maxAgeMillis = maxAgeMillis;
    }
}
