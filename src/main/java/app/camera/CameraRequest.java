/*
 * Describes one outgoing camera request by its codes, session, id, timeout and JSON text;
 * setTimeout takes an int while getTimeout returns a long.
 */
package app.camera;

import androidx.annotation.Nullable;

public interface CameraRequest {

    void setTimeout(int timeout);

    int getRequest();

    int getSubrequest();

    int getChannelType();

    long getTimeout();

    boolean needResponse();

    String toJsonString();

    int getSession();

    String getReqId();

    void updateChannelName(@Nullable String channel);
}
