/*
 * Adds to the event callbacks one that delivers raw byte data along with two address strings.
 */
package app.camera;

public interface CameraDataListener extends CameraEventListener {

    void onCameraData(String socketAddress, String host, byte[] data);
}
