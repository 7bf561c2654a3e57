// Stand-in for the device SDK's model (com.v3.clsdk.model.GPSInfo), which no registry serves.
package com.v3.clsdk.model;

public class GPSInfo {
}
