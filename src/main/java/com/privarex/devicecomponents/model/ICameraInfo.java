package com.privarex.devicecomponents.model;

/** What every device record answers: which device and channel it is. */
public interface ICameraInfo {
    String getSrcId();

    String getName();

    int getChannelNo();
}
