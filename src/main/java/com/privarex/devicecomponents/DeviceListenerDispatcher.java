/*
 * Fans each DeviceListener callback out to one optional delegate and to any number of registered
 * listeners. Every callback first calls the delegate, if one is set, and then walks the listener
 * list in registration order while holding the list's monitor, passing the same arguments on
 * unchanged. That monitor is the only lock: addListener, removeListener and every dispatch loop
 * synchronize on it, so registration from another thread waits until a running dispatch has
 * finished.
 */
package com.privarex.devicecomponents;

import app.camera.CameraEventListener;
import com.v3.clsdk.model.MessageDoorbellActive;
import com.v3.clsdk.model.XmppUpdateResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class DeviceListenerDispatcher implements DeviceListener {

    /**
     * Receives each event before any listener does; when null, events go only to the list.
     */
    private DeviceListener delegate;
    /**
     * Doubles as the lock for registration and dispatch, and holds no duplicates because
     * addListener checks before adding.
     */
    private List<DeviceListener> listeners = new ArrayList<DeviceListener>();

    public DeviceListenerDispatcher(DeviceListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Registers a listener once: contains uses equals, so adding an equal listener again does
     * nothing. A null argument is accepted and stored, which is why every dispatch loop skips null
     * entries.
     */
    public void addListener(DeviceListener l) {
        synchronized (listeners) {
            if (!listeners.contains(l))
                listeners.add(l);
        }
    }

    /**
     * Takes no lock; passing null stops forwarding to a delegate while listeners in the list keep
     * receiving events.
     */
    public void setDelegate(DeviceListener d) {
        delegate = d;
    }

    /**
     * Removes the first entry equal to l; removing one that was never registered leaves the list
     * unchanged.
     */
    public void removeListener(DeviceListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    @Override
    public void addDevice(String serialNumber) {
        // Delegate first, then listeners: the delegate sees each event before any registered
        // listener, and an exception it throws skips the whole listener loop.
        if (delegate != null) {
            delegate.addDevice(serialNumber);
        }
        // Callbacks run while the lock is held. A listener that adds or removes listeners from
        // inside its callback re-enters the lock on the same thread and changes the list
        // mid-iteration, which the ArrayList iterator reports with
        // ConcurrentModificationException.
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                // A listener that throws ends the loop, so the listeners after it miss this event.
                if (l != null)
                    l.addDevice(serialNumber);
            }
        }
    }

    @Override
    public void addDeviceError(JSONObject result) {
        if (delegate != null) {
            // The same JSONObject instance reaches the delegate and every listener, so a change
            // made by one receiver is visible to those called after it.
            delegate.addDeviceError(result);
        }
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                if (l != null)
                    l.addDeviceError(result);
            }
        }
    }

    /**
     * This and every callback below repeat the same shape with their own arguments; only the
     * forwarded method differs.
     */
    @Override
    public void batteryStatusChange(CameraEventListener.CameraEvent event, CameraInfo cameraInfo, MessageDoorbellActive messageDoorbellActive) {
        if (delegate != null) {
            delegate.batteryStatusChange(event, cameraInfo, messageDoorbellActive);
        }
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                if (l != null) l.batteryStatusChange(event, cameraInfo, messageDoorbellActive);
            }
        }
    }

    @Override
    public void cellFull(CameraInfo cameraInfo, MessageDoorbellActive messageDoorbellActive) {
        if (delegate != null) {
            delegate.cellFull(cameraInfo, messageDoorbellActive);
        }
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                if (l != null) l.cellFull(cameraInfo, messageDoorbellActive);
            }
        }
    }

    @Override
    public void cellLow(CameraInfo cameraInfo, MessageDoorbellActive messageDoorbellActive) {
        if (delegate != null) {
            delegate.cellLow(cameraInfo, messageDoorbellActive);
        }
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                if (l != null) l.cellLow(cameraInfo, messageDoorbellActive);
            }
        }
    }

    @Override
    public void downloadProgress(CameraInfo cameraInfo) {
        if (delegate != null) {
            delegate.downloadProgress(cameraInfo);
        }
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                if (l != null) l.downloadProgress(cameraInfo);
            }
        }
    }

    @Override
    public void getCameraListError(long code) {
        // The code is forwarded unchanged; the dispatcher neither checks nor maps it.
        if (delegate != null) {
            delegate.getCameraListError(code);
        }
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                if (l != null) l.getCameraListError(code);
            }
        }
    }

    @Override
    public void isCameraBusy(CameraInfo cameraInfo) {
        if (delegate != null) {
            delegate.isCameraBusy(cameraInfo);
        }
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                if (l != null) l.isCameraBusy(cameraInfo);
            }
        }
    }

    @Override
    public void magicZoom(CameraInfo cameraInfo) {
        if (delegate != null) {
            delegate.magicZoom(cameraInfo);
        }
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                if (l != null) l.magicZoom(cameraInfo);
            }
        }
    }

    @Override
    public void notifyDeviceChange(List<CameraInfo> devices, CameraListSource source) {
        // The devices list is shared, not copied. Because the delegate runs first, any change it
        // makes to the list is what every registered listener sees.
        if (delegate != null) {
            delegate.notifyDeviceChange(devices, source);
        }
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                if (l != null) l.notifyDeviceChange(devices, source);
            }
        }
    }

    @Override
    public void offByUpdate(String serialNum, boolean isAlive) {
        if (delegate != null) {
            delegate.offByUpdate(serialNum, isAlive);
        }
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                if (l != null) l.offByUpdate(serialNum, isAlive);
            }
        }
    }

    @Override
    public void offLineDevice(CameraInfo cameraInfo, boolean isAlive) {
        if (delegate != null) {
            delegate.offLineDevice(cameraInfo, isAlive);
        }
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                if (l != null) l.offLineDevice(cameraInfo, isAlive);
            }
        }
    }

    @Override
    public void onCameraMessage(CameraEventListener.CameraEvent event,Object data, Map<String, String> extras) {
        // event, data and extras pass through untouched, and the extras map is the same instance
        // for all receivers.
        if (delegate != null) {
            delegate.onCameraMessage(event,data, extras);
        }
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                if (l != null) l.onCameraMessage(event,data, extras);
            }
        }
    }

    @Override
    public void onLineDevice(CameraInfo cameraInfo, Object object) {
        // The Object argument is forwarded without any type check; each receiver decides what it
        // holds.
        if (delegate != null) {
            delegate.onLineDevice(cameraInfo, object);
        }
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                if (l != null) l.onLineDevice(cameraInfo, object);
            }
        }
    }

    @Override
    public void removeDevice(String deviceMac, String uid, boolean result) {
        // The result flag is forwarded as given, so receivers are called whether it is true or
        // false.
        if (delegate != null) {
            delegate.removeDevice(deviceMac, uid, result);
        }
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                if (l != null) l.removeDevice(deviceMac, uid, result);
            }
        }
    }

    @Override
    public void serviceChange(CameraInfo cameraInfo) {
        if (delegate != null) {
            delegate.serviceChange(cameraInfo);
        }
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                if (l != null) l.serviceChange(cameraInfo);
            }
        }
    }

    @Override
    public void sleepOn(CameraInfo cameraInfo, MessageDoorbellActive messageDoorbellActive) {
        // cameraInfo and the MessageDoorbellActive payload are forwarded as they are. Nothing here
        // checks either one for null, so receivers must handle that.
        if (delegate != null) {
            delegate.sleepOn(cameraInfo, messageDoorbellActive);
        }
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                if (l != null) l.sleepOn(cameraInfo, messageDoorbellActive);
            }
        }
    }

    /**
     * turnOffDevice and turnOnDevice share no state here; the dispatcher keeps no record of which
     * was sent last.
     */
    @Override
    public void turnOffDevice(CameraInfo cameraInfo) {
        if (delegate != null) {
            delegate.turnOffDevice(cameraInfo);
        }
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                if (l != null) l.turnOffDevice(cameraInfo);
            }
        }
    }

    @Override
    public void turnOnDevice(CameraInfo cameraInfo) {
        if (delegate != null) {
            delegate.turnOnDevice(cameraInfo);
        }
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                if (l != null) l.turnOnDevice(cameraInfo);
            }
        }
    }

    @Override
    public void updateAlarmStatus(CameraInfo cameraInfo, String alarmStatus) {
        // alarmStatus is forwarded as a raw String, without parsing or validation.
        if (delegate != null) {
            delegate.updateAlarmStatus(cameraInfo, alarmStatus);
        }
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                if (l != null) l.updateAlarmStatus(cameraInfo, alarmStatus);
            }
        }
    }

    @Override
    public void updateSubDeviceCount(String serialNumber, int subDeviceCount) {
        // Keyed by serial number rather than CameraInfo, like addDevice. The count is forwarded
        // even when it is zero or negative.
        if (delegate != null) {
            delegate.updateSubDeviceCount(serialNumber, subDeviceCount);
        }
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                if (l != null) l.updateSubDeviceCount(serialNumber, subDeviceCount);
            }
        }
    }

    @Override
    public void updatingCamera(CameraInfo cameraInfo, XmppUpdateResponse xmppUpdateResponse) {
        if (delegate != null) {
            delegate.updatingCamera(cameraInfo, xmppUpdateResponse);
        }
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                if (l != null) l.updatingCamera(cameraInfo, xmppUpdateResponse);
            }
        }
    }

    @Override
    public void updatingLightStatus(CameraInfo cameraInfo, int lightStatus) {
        if (delegate != null) {
            delegate.updatingLightStatus(cameraInfo, lightStatus);
        }
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                if (l != null) l.updatingLightStatus(cameraInfo, lightStatus);
            }
        }
    }

    @Override
    public void updatingStatus(CameraInfo cameraInfo, int updatingStatus) {
        if (delegate != null) {
            delegate.updatingStatus(cameraInfo, updatingStatus);
        }
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                if (l != null) l.updatingStatus(cameraInfo, updatingStatus);
            }
        }
    }

    @Override
    public void wifiSignalChange(CameraInfo cameraInfo, MessageDoorbellActive messageDoorbellActive) {
        // A new DeviceListener method needs a forwarding body of this same shape: delegate first,
        // then the listeners under the lock.
        if (delegate != null) {
            delegate.wifiSignalChange(cameraInfo, messageDoorbellActive);
        }
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                if (l != null) l.wifiSignalChange(cameraInfo, messageDoorbellActive);
            }
        }
    }
}
