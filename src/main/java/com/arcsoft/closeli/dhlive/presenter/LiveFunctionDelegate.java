package com.arcsoft.closeli.dhlive.presenter;

import com.arcsoft.closeli.dhlive.controller.IPlayerFunctionCallback;
import com.arcsoft.closeli.dhlive.controller.PlayerFunctionController;
import com.privarex.devicecomponents.CameraInfo;

/**
 * What the tab pages of the live view (messages, controls, playback, PTZ) get from their host, the
 * bottom function presenter: the camera, the player function controller, and the controller's
 * callbacks (inEditMode, ...) to tell it of their own state.
 */
public interface LiveFunctionDelegate extends IPlayerFunctionCallback {
    CameraInfo getCameraInfo();

    PlayerFunctionController getPlayerFunctionController();
}
