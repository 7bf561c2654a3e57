// Stand-in for the relay library's native buffer (com.arcsoft.fullrelayjni.TCPBufferProxy), whose
// native code can't be had: each buffer gets a handle, audio buffers are attached and detached,
// and a timeline query answers the recordings of the device's SD card (SD_CARD_RECORDINGS, empty
// until a try puts some there) newest first, a page at a time; events, none (no video is carried).
package com.arcsoft.fullrelayjni;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class TCPBufferProxy {
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static volatile int logLevel;

    /** The recorded sections on the SD card of each device (by device id). */
    public static final Map<String, List<TimelineDef.SectionInfo>> SD_CARD_RECORDINGS = new ConcurrentHashMap<>();

    /** Live buffers (handle to the channel's audio buffer handle, 0 when none). */
    private final Map<Long, Long> buffers = new ConcurrentHashMap<>();

    public static void AM_Tcp_Buffer_Set_Loglevel(int level) {
        logLevel = level;
    }

    public long AM_P2P_Buffer_Init(long sessionHandle, int flag) {
        long handle = NEXT.getAndIncrement();
        buffers.put(handle, 0L);
        return handle;
    }

    public int AM_P2P_Buffer_Uninit(long handle) {
        return buffers.remove(handle) != null ? 0 : -1;
    }

    public int AM_P2P_Buffer_Add_AudioBuffer(long handle, long audioHandle, String channelId) {
        return buffers.replace(handle, audioHandle) != null ? 0 : -1;
    }

    public int AM_P2P_Buffer_Remove_AudioBuffer(long handle) {
        return buffers.replace(handle, 0L) != null ? 0 : -1;
    }

    public int AM_Tcp_Buffer_Get_Timeline_Section_List(long handle, String channelId, int type,
                                                       TimelineDef.InTimeLineParam in, TimelineDef.OutTimeLineParam out, String userData) {
        if (!buffers.containsKey(handle)) {
            return -1;
        }
        List<TimelineDef.SectionInfo> found = new ArrayList<>();
        for (TimelineDef.SectionInfo section : SD_CARD_RECORDINGS.getOrDefault(userData, new ArrayList<>())) {
            if (section.llStartTime >= in.llStartTime && section.llStartTime < in.llEndTime) {
                found.add(section);
            }
        }
        found.sort((a, b) -> Long.compare(b.llStartTime, a.llStartTime));
        int size = in.llPageSize > 0 ? (int) Math.min(in.llPageSize, found.size()) : found.size();
        out.sectionInfo = found.subList(0, size).toArray(new TimelineDef.SectionInfo[0]);
        out.bHasMore = size < found.size();
        out.szDeviveID = userData;
        out.szDownloadServer = "sdcard://" + userData;
        return 0;
    }

    public int AM_Tcp_Buffer_Get_Timeline_Event_List(long handle, String channelId, boolean withEvents,
                                                     TimelineDef.InTimeLineParam in, TimelineDef.OutTimeLineParam out, String userData) {
        return buffers.containsKey(handle) ? 0 : -1;
    }
}
