package com.arcsoft.closeli.fulllink;

import android.content.Context;

import com.arcsoft.closeli.fulllink.model.CLGPBaseMessage;
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty;
import com.google.gson.Gson;
import com.v2.clsdk.common.Logger2;

/**
 * The full-link event log: each step of a user flow (sign-in, adding a device, ...) is written as
 * one JSON line to the app's log, so that a flow can be followed afterwards.
 */
public final class CLGPManager {
    private static final String TAG = "CLGPManager";
    private static final CLGPManager INSTANCE = new CLGPManager();
    private final Gson gson = new Gson();

    private CLGPManager() {
    }

    public static CLGPManager getInstance() {
        return INSTANCE;
    }

    /** A new, empty event of the message class asked for; a CLGPBaseMessage gets the log type. */
    public <T> T getEventMsg(String type, Class<T> messageClass) {
        try {
            T message = messageClass.getDeclaredConstructor().newInstance();
            if (message instanceof CLGPBaseMessage) {
                ((CLGPBaseMessage<?>) message).setType(type);
            }
            return message;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("not an event message class: " + messageClass, e);
        }
    }

    public void onEvent(Context context, String type, CLGPBaseMessage<?> message) {
        message.setType(type);
        Logger2.info(TAG, type + " " + gson.toJson(message));
    }

    public void send(String type, CLGPBaseProperty property, String module, String eventName, String eventType) {
        send(type, property, module, eventName, eventType, null);
    }

    public void send(String type, CLGPBaseProperty property, String module, String eventName, String eventType,
                     String requestId) {
        CLGPBaseMessage<CLGPBaseProperty> message = new CLGPBaseMessage<>();
        message.setModule(module);
        message.setEventName(eventName);
        message.setEventType(eventType);
        message.setRequestId(requestId);
        message.setTime(System.currentTimeMillis());
        message.setProperties(property);
        onEvent(null, type, message);
    }
}
