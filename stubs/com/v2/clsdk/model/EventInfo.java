// Stand-in for the camera SDK's event model (com.v2.clsdk.model.EventInfo), which no registry
// serves: the event types that the timeline and the event filters name, and one event of a
// camera's timeline (its id, type and time span in ms).
package com.v2.clsdk.model;

public class EventInfo {
    public String eventId;
    public EventType eventType;
    public long startTime;
    public long endTime;

    public enum EventType {
        Motion, Sound, Face, OffByManaul, OffBySchedule, Deleted, PIR, TK_RING_LIVING, TK_RING_CALLING,
        TK_RING_MISSED, DISCONNECT, CONNECT, PEOPLE, PIR_DETECTION, CROSS_LINE, AREA, HIGH_TEMPER,
        LOW_TEMPER, HIGH_HUMIDITY, LOW_HUMIDITY, MANUAL_FEED, REGULAR_FEED, FOOD_SHORTAGE, FOOD_STUCK,
        ONECALL_SMOKE_DETECT, ABNORMAL_LENS, STORAGE_EXCEPTION, COLLISION_ALARM, THERMAL_HIGH_TEMPER,
        THERMAL_LOW_TEMPER, THERMAL_SMOKE_DETECTION, THERMAL_FIRE_DETECTION, THERMAL_TEMPER_RISE_ALARM,
        DOORBELL_PIR_DETECTION, DOORBELL_WANDER, DOORBELL_DEMOLITION, DOORBELL_CALL, ONECALL_EVENT,
        VIDEO_CALL_EVENT, Digital_Fence, Pet, CAR, CRY, PKG, FALL, AI, FACE_RECOGNITION, BIRD
    }
}
