package com.arcsoft.closeli.fulllink.model;

/** What the full-link log records when the user judges an AI event: the verdict (value) and, for a face, the person. */
public class CLGPEventFeedbackProperty extends CLGPBaseProperty {
    private String eventId;
    private String personId;
    private String personName;

    public String getEventId() { return eventId; }
    public void setEventId(String eventId) { this.eventId = eventId; }
    public String getPersonId() { return personId; }
    public void setPersonId(String personId) { this.personId = personId; }
    public String getPersonName() { return personName; }
    public void setPersonName(String personName) { this.personName = personName; }
}
