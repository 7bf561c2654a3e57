// Stand-in for the device SDK's PTZ command kind (PtzDirection), which no registry serves.
package com.v3.clsdk.model;

public enum PtzDirection {
    CLXPTZTypeDoStep,
    CLXPTZTypeDoContinuos,
    CLXPTZTypeSetPosition,
    CLXPTZTypeResetPosition,
}
