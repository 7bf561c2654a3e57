package com.privarex.devicecomponents.model;

/** The features the cloud's white list turns on for a camera; none until the cloud names one. */
public class WhiteListConfig {
    private boolean faceRecognition;

    public boolean isFaceRecognition() { return faceRecognition; }
    public void setFaceRecognition(boolean faceRecognition) { this.faceRecognition = faceRecognition; }
}
