package com.arcsoft.closeli.fulllink.model;

/** The player's status in a fluency record (1 start, 2 playing, 3 buffered, 4 error, 5 completed, 8 first entry) and its play id. */
public class CLGPAVPlayerStatus {
    private final String info;
    private int status;

    public CLGPAVPlayerStatus(String info) {
        this.info = info;
    }

    public String getInfo() { return info; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
