// Stand-in for the media engine's player (com.cmmf.MediaPlayer.CMMFMediaPlayer), native code that
// can't be had: the settings a caller gives it are kept; it decodes nothing.
package com.cmmf.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

public class CMMFMediaPlayer {
    private final Map<String, Object> config = new HashMap<>();

    public void setConfig(String key, Object value) {
        config.put(key, value);
    }

    public Object getConfig(String key) {
        return config.get(key);
    }

    /** A setting by its numeric id. */
    public void setConfig(int key, int value) {
        config.put(String.valueOf(key), value);
    }

    public void setDoubleClickEnabled(boolean enabled) {
        config.put("doubleClick", enabled);
    }

    public void setTouchPinchEnabled(boolean enabled) {
        config.put("touchPinch", enabled);
    }

    public void setTouchMoveEnabled(boolean enabled) {
        config.put("touchMove", enabled);
    }

    /** Starts the engine's two-way talk (microphone out, sound in); 0 when it started. */
    public int startDuplexTalk() {
        config.put("duplexTalk", true);
        return 0;
    }
}
