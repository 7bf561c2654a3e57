// Stand-in for the Mintegral ad SDK (com.mbridge.msdk), which no registry serves: the SDK starts,
// but there is no ad to load, so each load reports its failure to the listener on the main thread.
package com.mbridge.msdk.out;

/** The placement and unit a callback is about. */
public class MBridgeIds {
    private final String placementId;
    private final String unitId;

    public MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUnitId() {
        return unitId;
    }

    @Override
    public String toString() {
        return "MBridgeIds{" + placementId + ", " + unitId + "}";
    }
}
