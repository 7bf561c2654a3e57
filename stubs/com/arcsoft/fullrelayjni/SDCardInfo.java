// Stand-in for the relay library's SD-card types (com.arcsoft.fullrelayjni.SDCardInfo).
package com.arcsoft.fullrelayjni;

public class SDCardInfo {
    /** The card's space as a device reports it. */
    public static class SDCardUsage {
        public long freesize;
        public long totalsize;
        public boolean iswriting;
    }
}
