// Stand-in for the relay library's native buffer (com.arcsoft.fullrelayjni.TCPBufferProxy), whose
// native code can't be had: each buffer gets a handle, audio buffers are attached and detached,
// and timeline queries answer an empty timeline (this stand-in carries no video).
package com.arcsoft.fullrelayjni;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class TCPBufferProxy {
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static volatile int logLevel;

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
        return buffers.containsKey(handle) ? 0 : -1;
    }

    public int AM_Tcp_Buffer_Get_Timeline_Event_List(long handle, String channelId, boolean withEvents,
                                                     TimelineDef.InTimeLineParam in, TimelineDef.OutTimeLineParam out, String userData) {
        return buffers.containsKey(handle) ? 0 : -1;
    }
}
