package com.arcsoft.closeli.data;

/**
 * A saved PTZ position (preset) of a camera: its name, the picture taken there, and the pan, tilt,
 * focus and zoom to go back to. An item of type 1 is the list's "add a preset" tile, not a preset.
 */
public class PtzFavoriteInfo implements com.chad.library.adapter.base.entity.MultiItemEntity {
    public String ptzId;
    public String srcId;
    public String name;
    public String picPath;
    public String createdTime;
    public int pan;
    public int tilt;
    public int status;
    public int focus;
    public int zoom;
    /** Kept in the phone's database (a camera reached over its own Wi-Fi), not in the cloud. */
    public transient boolean isApMode;
    public transient int itemType;

    public PtzFavoriteInfo() {
    }

    public PtzFavoriteInfo(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
