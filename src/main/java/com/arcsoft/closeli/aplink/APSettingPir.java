/*
 * Shows the on/off switch and the sensitivity choices for the PIR sensor of the AP-mode camera
 * whose id is passed in the fragment arguments, and sends each change to the camera over a stream
 * session that is created on first use. onCreateView looks up the device, then initData builds the
 * tip map, then initView binds the views and listeners and draws the current state. Tapping a
 * sensitivity item or toggling the switch shows a progress circle and calls ApSettingTask. Its
 * callback treats result[0] == 0 as success and stores result[1] on the device and in
 * APDevicesManager before redrawing; on failure it shows a toast.
 */
package com.arcsoft.closeli.aplink;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.closeli.R;
import com.arcsoft.closeli.aplink.business.ApSettingTask;
import com.arcsoft.closeli.dhmain2.devicelist.model.DeviceItemCameraAP;
import com.arcsoft.closeli.fragment.HomeFragment;
import com.arcsoft.closeli.utils.SystemUtils;
import com.arcsoft.closeli.widget.SettingItemView;
import com.privarex.devicecomponents.model.CLXDeviceSession;
import com.v2.clsdk.common.Logger2;

import java.util.HashMap;

import app.camera.CameraChannel;

public class APSettingPir extends HomeFragment {
    private final String TAG = "APSettingPir";
    private DeviceItemCameraAP mCamera;
    private View mPirSettingGroup;
    private LinearLayout mPirSettingItems;
    private SettingItemView mStatusView;
    /**
     * The three sensitivity levels. Their decimal strings are matched against each sensitivity
     * item's view tag in updatePirView.
     */
    private static final int PIR_STATUS_LOW = 0;
    private static final int PIR_STATUS_MEDIUM = 50;
    private static final int PIR_STATUS_HIGH = 100;
    /**
     * Maps each level to its tip string resource; it is filled in initData before updatePirView
     * first reads it.
     */
    private HashMap<Integer, Integer> mPirsTipRes;
    /**
     * Created once by getStreamSession and reused for every later request from this fragment.
     */
    private CameraChannel mStreamSession;
    private TextView txtTip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frag_device_ap_setting_pir, container, false);

        String cameraId;

        if (getArguments() != null) {
            cameraId = getArguments().getString(".src");
            // When no device matches the id and the host activity exists, the activity is finished
            // and no view is returned.
            if ((mCamera = APDevicesManager.getInstance().findDevice(cameraId)) == null && getActivity() != null) {
                getActivity().finish();
                return null;
            }
        }

        // Must run before initView, because updatePirView in initView reads mPirsTipRes to pick
        // the tip text.
        initData();
        initView(contentView);

        return contentView;
    }

    /**
     * Buckets a raw sensitivity into one of three levels: 24 gives LOW (0), 25 to 74 give MEDIUM
     * (50), 75 and above give HIGH (100). Negative values give LOW.
     */
    private int getPirStatus(int pirSensitivity) {
        if (pirSensitivity < 25) {
            return PIR_STATUS_LOW;
        } else if (pirSensitivity >= 25 && pirSensitivity < 75) {
            return PIR_STATUS_MEDIUM;
        } else {
            return PIR_STATUS_HIGH;
        }
    }

    private CameraChannel getStreamSession() {
        if (mStreamSession == null) {
            CLXDeviceSession deviceSession = new CLXDeviceSession(mCamera);
            // Built lazily so no session is opened until the first setting is sent.
            mStreamSession = deviceSession.getStreamSession(false, false, false);
        }
        return mStreamSession;
    }

    private void initData() {
        mPirsTipRes = new HashMap<Integer, Integer>() {{
            put(PIR_STATUS_LOW, R.string.ap_pir_detection_low_tip);
            put(PIR_STATUS_MEDIUM, R.string.ap_pir_detection_medium_tip);
            put(PIR_STATUS_HIGH, R.string.ap_pir_detection_high_tip);
        }};
    }

    private void initView(View v) {
        mStatusView = v.findViewById(R.id.camera_setting_siv_status);
        mStatusView.setVisibility(mCamera.isSupportPirStatus() ? View.VISIBLE : View.GONE);
        // The switch is checked only when the stored status is exactly 1.
        mStatusView.setSwitchChecked(1 == mCamera.getPirStatus() ? true : false, false);
        mStatusView.setOnSwitchCheckedChangedListener(mCheckedListener);

        mPirSettingGroup = v.findViewById(R.id.pir_setting_group);
        mPirSettingGroup.setVisibility(mCamera.isSupportPIRSensitivity() ? View.VISIBLE : View.GONE);
        mPirSettingItems = v.findViewById(R.id.pir_setting_items);
        txtTip = v.findViewById(R.id.txtTip);
        // Passing true attaches the click listener to each item once; later refreshes pass false
        // and only redraw.
        updatePirView(true);

        // When the status is off, the sensitivity group is hidden even if the device supports
        // sensitivity.
        if (mCamera.isSupportPirStatus() && mCamera.getPirStatus() == 0) {
            updateEnableView(false);
        }
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int progress;
            try {
                // Each item's tag holds its level as a number string. A non-numeric tag is logged
                // and no request is sent.
                progress = Integer.valueOf(v.getTag().toString());
            } catch (final NumberFormatException e) {
                Logger2.log("APSettingPir", "NumberFormatException: " + e.getMessage());
                return;
            }

            if (APSettingPir.this.isAdded()) {
                SystemUtils.showProgressCircle(APSettingPir.this.getActivity());
            }
            // The tag value goes through getPirStatus before sending, so a tag of "50" sends
            // MEDIUM (50).
            ApSettingTask.setPirSensitivity(getStreamSession(), mCamera.getSrcId(), getPirStatus(progress), (Integer[] result) -> {
                SystemUtils.hideProgressCircle();
                // The progress circle is hidden first, and the rest is skipped if the fragment has
                // lost its activity.
                if (APSettingPir.this.getActivity() == null) {
                    return;
                }
                // Success needs exactly two values with result[0] == 0; result[1] is the value the
                // camera reports, and it is stored instead of the requested one.
                if (result != null && 2 == result.length && result[0] == 0) {
                    mCamera.setPirSensitivity(result[1]);
                    APDevicesManager.getInstance().updateAPInfo(mCamera);
                    updatePirView(false);
                } else {
                    SystemUtils.showShortToast(APSettingPir.this.getActivity(), APSettingPir.this.getResources().getString(R.string.ios_setup_failed));
                }
            });
        }
    };

    CompoundButton.OnCheckedChangeListener mCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
            if (APSettingPir.this.isAdded()) {
                SystemUtils.showProgressCircle(APSettingPir.this.getActivity());
            }
            ApSettingTask.setPirStatus(getStreamSession(), mCamera.getSrcId(), isChecked ? 1 : 0, (Integer[] result) -> {
                SystemUtils.hideProgressCircle();
                if (getActivity() == null) {
                    return;
                }
                if (result != null && 2 == result.length && result[0] == 0) {
                    mCamera.setPirStatus(result[1]);
                    APDevicesManager.getInstance().updateAPInfo(mCamera);
                    updateEnableView(isChecked);
                } else {
                    // On failure the switch is put back to its previous position so the UI matches
                    // the camera.
                    mStatusView.setSwitchChecked(!isChecked, false);
                    SystemUtils.showShortToast(getActivity(), getResources().getString(R.string.ios_setup_failed));
                }
            });
        }
    };

    private void updatePirView(boolean bindListener) {
        for (int i = 0; i < mPirSettingItems.getChildCount(); i++) {
            if (bindListener) {
                mPirSettingItems.getChildAt(i).setOnClickListener(mClickListener);
            }
            // Selects the child whose tag equals the current level; for example, a stored
            // sensitivity of 60 maps to "50", so the medium item is selected.
            mPirSettingItems.getChildAt(i).setSelected(mPirSettingItems.getChildAt(i).getTag().toString().equalsIgnoreCase(String.valueOf(getPirStatus(mCamera.getPirSensitivity()))));
            // Falls back to the low tip when the map has no entry for the level.
            int tipResId = R.string.ap_pir_detection_low_tip;
            if (mPirsTipRes != null && mPirsTipRes.get(getPirStatus(mCamera.getPirSensitivity())) != null) {
                tipResId = mPirsTipRes.get(getPirStatus(mCamera.getPirSensitivity()));
            }
            txtTip.setText(tipResId);
        }
    }

    private void updateEnableView(boolean isChecked) {
        // The sensitivity group is shown only while the switch is on and the device supports
        // sensitivity.
        mPirSettingGroup.setVisibility(isChecked && mCamera.isSupportPIRSensitivity() ? View.VISIBLE : View.GONE);
    }
}
