/*
 * Adds to the event callbacks one that passes a request and its content as raw strings.
 */
package app.camera;

public interface CameraOriginListener extends CameraEventListener {

    void onCameraMessageOriginString(String request, String content);
}
