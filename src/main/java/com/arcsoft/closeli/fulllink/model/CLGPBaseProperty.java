package com.arcsoft.closeli.fulllink.model;

/** What an event of the full-link log says: a result code and, where useful, a message. */
public class CLGPBaseProperty {
    private int code;
    private String message;
    /** The value the event reports (a choice, a verdict). */
    private int value;

    public CLGPBaseProperty() {
    }

    public CLGPBaseProperty(int code) {
        this.code = code;
    }

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }
}
