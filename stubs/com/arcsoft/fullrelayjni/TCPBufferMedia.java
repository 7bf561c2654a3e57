// Stand-in for the relay library's media packet (com.arcsoft.fullrelayjni.TCPBufferMedia).
package com.arcsoft.fullrelayjni;

public class TCPBufferMedia {
    public byte[] data;
    public int type;
    public long timestamp;
    public int frameRate;
}
