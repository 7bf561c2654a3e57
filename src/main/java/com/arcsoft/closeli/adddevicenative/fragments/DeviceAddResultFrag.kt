/*
 * Shows the outcome of adding a device and hands off to the next step of the flow. initFragViews
 * reads a CheckResultInfo from the arguments. A zero code builds the success screen; any other
 * code builds the failure screen, which sets a message, numbered tips, a help link and a retry
 * action, each chosen from the code. On success the screen inflates one of two naming layouts into
 * nameBinding. The start button then saves the name, refreshes device and package data and picks
 * the next screen. selectId and inputName are written by onItemSelect and read by the grid binder
 * and the purchase URL, and the purchase-done receiver lives from initNewUI until onDestroyView.
 */
package com.arcsoft.closeli.adddevicenative.fragments

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.devicemodel.createProfile
import app.devicemodel.isG4Device
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceType
import com.arcsoft.privarex.adddevicenative.ext.createAddDeviceErrorTipList
import com.arcsoft.privarex.adddevicenative.ext.setFilterSpecial
import com.arcsoft.privarex.adddevicenative.ext.setOnClickFilterSpecial
import com.arcsoft.privarex.adddevicenative.ext.showNewAddSuccessUI
import com.arcsoft.privarex.adddevicenative.fragments.sos.DeviceAddSOSTip1Frag
import com.arcsoft.closeli.adddevicenative.model.CheckResultInfo
import com.arcsoft.closeli.databinding.FragAddDeviceResultBinding
import com.arcsoft.closeli.databinding.FragAddDeviceResultNameBinding
import com.arcsoft.closeli.databinding.FragAddDeviceResultNameEditBinding
import com.arcsoft.closeli.databinding.FragAddDeviceResultNameNewBinding
import com.arcsoft.closeli.databinding.FragAddDeviceResultNameNewItemBinding
import com.arcsoft.closeli.databinding.ItemAddDeviceTipsStepBinding
import com.arcsoft.privarex.dhmain2.ads.AdsManager
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.privarex.utils.CommonInputDialog
import com.arcsoft.privarex.utils.Constant
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.URLConstant
import com.arcsoft.privarex.utils.ble.BluetoothScanner
import com.arcsoft.closeli.utils.ex.inflateLayout
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.privarex.devicecomponents.model.CameraInfoOrigin
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.divider
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup
import com.v2.clsdk.common.Logger2
import com.arcsoft.closeli.utils.JsonEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.arcsoft.privarex.adddevicenative.fragments.DeviceAddFreeServicesFrag
import com.arcsoft.privarex.adddevicenative.fragments.DeviceAddDoorBellInstallSuggestionFrag
import com.arcsoft.privarex.adddevicenative.fragments.AddDeviceFragment
import com.arcsoft.privarex.adddevicenative.fragments.DeviceAddApnConfigurationFrag

/**
 * Result page of the add-device flow; it always reports backToOutAddDevice as true and titles
 * itself with the add-device string.
 */
class DeviceAddResultFrag : AddDeviceFragment<FragAddDeviceResultBinding>() {

    companion object {
        private const val TAG = "DeviceAddResultFrag"
    }
    /**
     * Holds either the old free-text naming binding or the new preset-grid binding. It is assigned
     * only when inflateLayout returns a view, and it must be set before the later casts in
     * initFragViews and in the start-button handler read it.
     */
    lateinit var nameBinding: ViewBinding



    /**
     * Candidate names offered by the old naming layout. Being lazy, it reads resources on first
     * use, which happens inside initFragViews while the fragment is attached; the driving-recorder
     * and feeder cases below replace its contents before it is handed to deviceNameGroup.
     */
    val nameList: ArrayList<String> by lazy {
        ArrayList<String>().apply {
            add(resources.getString(R.string.add_device_device_name_store))
            add(resources.getString(R.string.setting_name_candidate_4))
            add(resources.getString(R.string.setting_name_candidate_3))
            add(resources.getString(R.string.ap_device_name_2))
            add(resources.getString(R.string.ap_device_name_3))
            add(resources.getString(R.string.setting_name_candidate_9))
        }
    }

    override fun backToOutAddDevice(): Boolean {
        return true
    }

    override fun getTitleRes(): Int {
        return R.string.add_device
    }

    private val scanner = BluetoothScanner(IPCamApplication.getContext())
    /**
     * Name picked in the new preset grid: a plain label, or the text typed in the edit dialog. It
     * stays empty on the old layout and is sent as the useName query value of the purchase page.
     */
    var inputName = ""
    override fun initFragViews() {
        Constant.resultShown = true
        // A missing "resultInfo" argument, or JSON that parses to null, both fall back to a
        // default CheckResultInfo, so the rest of the method never sees a null result.
        val resultInfo = if (arguments?.get("resultInfo") == null) {
            Logger2.d(TAG, "DeviceAddResultFrag#initFragViews- no result")
            CheckResultInfo()
        } else {
            Logger2.d(TAG, "DeviceAddResultFrag#initFragViews- result from argument")
            JsonEncoder.fromJson(arguments?.getString("resultInfo"), CheckResultInfo::class.java) ?: CheckResultInfo()
        }
        // The status is reported before any view work, so it is sent whether the success or the
        // failure branch runs.
        sendAddDeviceStatusCLG(resultInfo.code)
        Logger2.d(TAG, "DeviceAddResultFrag#initFragViews- resultInfo: $resultInfo")

        val isSuccess = resultInfo.code == 0
        // The device is looked up in the DeviceManager cache by srcId, either equal to the mac or
        // containing it, ignoring case. For example, mac "abc123" matches srcId "ID_ABC123"
        // through contains. A null mac or no match gives null, which later switches off the SOS,
        // package-refresh and G4 paths.
        val cameraInfo = resultInfo.mac?.let { mac ->
            DeviceManager.getInstance().cameraInfos.find { camera ->
                camera.srcId.equals(mac, true) || camera.srcId.contains(mac, true)
            }
        }


        // The layout choice depends on the matched camera, so a null cameraInfo is also passed
        // through to showNewAddSuccessUI.
        val isNewUI = showNewAddSuccessUI(cameraInfo)

        // The ViewStub inflates exactly one of the two naming layouts, and the matching binding
        // class is bound to the inflated root so later code can tell which one is present with as?
        // casts.
        binding.vsName.inflateLayout(
            if (isNewUI) R.layout.frag_add_device_result_name_new
            else R.layout.frag_add_device_result_name
        )?.let {
            Logger2.d(TAG, "DeviceAddResultFrag#inflateLayout: $isNewUI")
            nameBinding = if (isNewUI) {
                FragAddDeviceResultNameNewBinding.bind(it)
            } else {
                FragAddDeviceResultNameBinding.bind(it)
            }
        }

        Logger2.d(
            TAG,
            "DeviceAddResultFrag#isNewUI: $isNewUI, cameraInfo:$cameraInfo, type:${cameraInfo?.createProfile()}, 4G:${cameraInfo?.createProfile()?.isG4IotCamera}"
        )


        if (isSuccess) {

            // The first call assumes no free service, so the start button is usable at once. The
            // coroutine below calls updateSuccessView again with the real answer, which replaces
            // the button text and click listener.
            updateSuccessView(isNewUI, cameraInfo, false, resultInfo)

            // Custom doorbells skip the free-service lookup, so their button keeps the
            // hasFreeService = false state from the first call.
            if (!resultInfo.isCustomDoorbell) {
                SystemUtils.showProgressCircle(activity)
                lifecycleScope.launch(Dispatchers.IO) {
                    // The lookup runs on the IO dispatcher. A pair whose second value is true
                    // counts as a free service; a null result, from a missing presenter or no
                    // packages, counts as none.
                    val freeServicePackages = mPresenter?.getFreeService(resultInfo.mac)

                    withContext(Dispatchers.Main) {
                        SystemUtils.hideProgressCircle()
                        val hasFreeService =
                            freeServicePackages?.any { it.second } == true
                        updateSuccessView(
                            isNewUI,
                            cameraInfo,
                            hasFreeService,
                            resultInfo
                        )
                    }
                }
            }
        } else {
            // Failure branch. The code picks the message, the tips, the help link and the retry
            // action. For example, code 1116 shows the serial-mismatch message, links to the
            // feedback page and turns the button into back-to-home.
            binding.run {
                addErrorDesc.setText(
                    when (resultInfo.code) {
                        // Codes 4 and 1116 share one message; any code not listed, including
                        // unknown ones, gets the generic add-failed description.
                        3 -> R.string.add_device_failure_reason_serial_number_used
                        5 -> R.string.add_device_failure_reason_serial_error
                        2 -> R.string.add_device_failure_reason_add_by_others
                        4,
                        1116 -> R.string.add_device_failure_reason_serial_number_not_match
                        else -> R.string.add_device_add_failed_desc_1
                    }
                )

                val resources = context?.resources
                // Each tip is inflated into its own step row, attached to tipsStep only after the
                // number and text are filled, so the rows keep list order and are numbered from 1.
                createAddDeviceErrorTipList(resources, type, mode, resultInfo).forEachIndexed { index, tip ->
                    val stepBinding = ItemAddDeviceTipsStepBinding.bind(
                        LayoutInflater.from(context).inflate(
                            R.layout.item_add_device_tips_step,
                            tipsStep,
                            false
                        )
                    )

                    // For code 5 the step numbers are hidden, so those tips show as plain text
                    // rows.
                    stepBinding.stepPosition.visibility = if (resultInfo.code == 5) View.GONE else View.VISIBLE

                    stepBinding.stepPosition.text = (index + 1).toString()
                    stepBinding.stepContent.text = tip

                    tipsStep.addView(stepBinding.root)
                }


                // OR-ing the underline flag keeps the paint flags already set on the feedback
                // text.
                feedBack.paint.flags = feedBack.paint.flags or Paint.UNDERLINE_TEXT_FLAG
                when (resultInfo.code) {
                    // Codes with a known cause link to the generic feedback page. Every other code
                    // opens the question-type list, with the connect-problem string URL-encoded as
                    // the last path segment.
                    2, 3, 4, 5, 1116 -> {
                        feedBack.setText(R.string.add_device_failure_feedback)
                        feedBack.setOnClickListener {
                            activity?.startActivity(
                                JumpUitl.createAddDeviceOpenPageIntent(
                                    activity,
                                    URLConstant.URL_FEEDBACK + "#/feedback/feedbackPage/",
                                    null,
                                    null
                                )
                            )
                        }
                    }
                    else -> {
                        feedBack.setText(R.string.add_device_failure_need_help)
                        feedBack.setOnClickListener {
                            activity?.startActivity(
                                JumpUitl.createAddDeviceOpenPageIntent(
                                    activity,
                                    URLConstant.URL_FEEDBACK + "#/feedback/queTypeList/type01/" + Uri.encode(
                                        getString(R.string.add_device_failure_connect_problemconnect_problem)
                                    ),
                                    null,
                                    null
                                )
                            )
                        }
                    }
                }

                // The retry button's text and action depend on the code. Code 2 goes to re-adding
                // abroad and to an unbind page with the mac as deviceId otherwise. Codes 3, 4 and
                // 1116 close the activity. Any other code pops back to the device type list.
                btnReAdd.apply {
                    when (resultInfo.code) {
                        2 -> {
                            if (AppSetting.useAbroadConfig) {
                                setText(R.string.homepage_trouble_dialog_re_adding_wifi)
                                // popBackStack uses the DeviceTypeListFrag class string as the
                                // entry name; flag 0 pops down to that entry but keeps it, so the
                                // user returns to the type list.
                                setOnClickListener {
                                    (activity as? FragmentActivity)?.supportFragmentManager?.popBackStack(
                                        DeviceTypeListFrag::class.java.toString(),
                                        0
                                    )
                                }
                            } else {
                                setText(R.string.add_device_result_error_unbind)
                                setOnClickListener {
                                    activity?.startActivity(
                                        JumpUitl.createAddDeviceOpenPageIntent(
                                            activity,
                                            "${URLConstant.URL_ADD_DEVICE_UNBIND}?deviceId=${resultInfo.mac}",
                                            null,
                                            null
                                        )
                                    )
                                }
                            }
                        }
                        3, 4, 1116 -> {
                            setText(R.string.add_device_result_error_back_to_home)
                            setOnClickListener {
                                activity?.finish()
                            }
                        }
                        else -> {
                            setText(R.string.homepage_trouble_dialog_re_adding_wifi)
                            setOnClickListener {
                                (activity as? FragmentActivity)?.supportFragmentManager?.popBackStack(
                                    DeviceTypeListFrag::class.java.toString(),
                                    0
                                )
                            }
                        }
                    }


                }
                // The physical-card button is shown only in wireAPN mode. It always restarts APN
                // configuration as a G4 device in wireAPN mode, whatever the current type.
                btnUsePhysicalCard.apply {
                    visibility = if (mode == "wireAPN") View.VISIBLE else View.GONE
                    setOnClickListener {
                        toNext(DeviceAddApnConfigurationFrag().apply {
                            arguments = Bundle().apply {
                                putString("type", AddDeviceType.ADDDEVICE_TYPE_G4.type)
                                putString("mode", "wireAPN")
                            }
                        })
                    }
                }

            }
        }

        // Uses type as it stands before it is replaced by the matched camera's deviceType below.
        // Only driving recorders and feeders replace the default candidate names; the
        // driving-recorder list is fixed literal text.
        val addDeviceType = AddDeviceType.findByType(type)
        when (addDeviceType) {
            AddDeviceType.ADDDEVICE_TYPE_DRIVINGRECORDER -> {
                nameList.clear()
                nameList.addAll(
                    listOf("我的行驶记录仪", "奔驰", "五菱", "奥迪", "宝马", "丰田", "大众")
                )
            }
            AddDeviceType.ADDDEVICE_TYPE_FEEDER -> {
                nameList.clear()
                nameList.addAll(listOf(getString(R.string.add_device_feeder)))
            }
            else -> {
            }
        }

        binding.apply {

            // Same srcId lookup as above, now used only to overwrite the inherited type with the
            // device's own deviceType. That must happen before getDeviceTypeIcon, which reads
            // type; the tip list and name list above already used the original type.
            val myCameraInfo: CameraInfoOrigin? = resultInfo.mac?.let { mac ->
                DeviceManager.getInstance().cameraInfos.find { camera ->
                    camera.srcId.equals(mac, true) || camera.srcId.contains(mac, true)
                }
            }
            myCameraInfo?.let {
                type = it.deviceType
                Logger2.d(TAG, "DeviceAddResultFrag#result deviceType is $type")
            }


            // The icon pairs the device type with the outcome: true picks the connected image,
            // false the error image.
            ivAddResult.setImageResource(getDeviceTypeIcon(isSuccess))
            addDeviceFailed.visibility = if (isSuccess) View.GONE else View.VISIBLE
            addDeviceSuccess.visibility = if (isSuccess) View.VISIBLE else View.GONE
            btnStartTrail.apply {
                visibility = if (isSuccess)
                    View.VISIBLE
                else
                    View.GONE
            }
            errorButtonGroup.apply {
                visibility = if (isSuccess)
                    View.GONE
                else
                    View.VISIBLE
            }


            (nameBinding as? FragAddDeviceResultNameBinding)?.run {
                deviceNameGroup.setData(
                    nameList,
                    context,
                    14,
                    23,
                    10,
                    23,
                    10,
                    10,
                    10,
                    10,
                    10
                )

                // On a candidate tap, setOnClickFilterSpecial is applied before the text is
                // written and setFilterSpecial after it. The cursor is moved to the end of the
                // inserted name, and the field takes focus for further editing.
                deviceNameGroup.setItemClickListener {

                    etInputDeviceName.setOnClickFilterSpecial()
                    etInputDeviceName.setText(it)
                    etInputDeviceName.setSelection(it.length)
                    etInputDeviceName.requestFocus()
                    etInputDeviceName.setFilterSpecial()

                }

                etInputDeviceName.setFilterSpecial()
                // The start button is enabled only while the name field holds at least one
                // character, so an empty name cannot be saved from the old layout.
                etInputDeviceName.doAfterTextChanged {

                    if (etInputDeviceName.text.isNullOrEmpty()) {
                        btnStartTrail.isEnabled = false
                    } else {
                        btnStartTrail.isEnabled = true
                    }


                }
            } ?: initNewUI(resultInfo.mac)


        }

    }


    /**
     * Sets up the success state and may be called twice, so every setter and listener here must be
     * safe to repeat. A later call replaces the button label and click handler built by the
     * earlier one.
     */
    private fun updateSuccessView(
        isNewUI: Boolean,
        cameraInfo: CameraInfo?,
        hasFreeService: Boolean,
        resultInfo: CheckResultInfo
    ) {

        binding.run {
            if (isNewUI) {
                layToolbar.ivBack.visibility = View.GONE
                layToolbar.tvTitle.setText(R.string.add_device_add_device_success)
                txtResult.visibility = View.GONE
            }

            // The purchase guide can only appear in the new layout, and only when AdsManager
            // allows it.
            val hasPurchaseGuide = isNewUI && AdsManager.showAddGuidePurchase()

            errorButtonGroup.visibility = View.GONE
            // The label becomes "next" when a further step will follow: a purchase guide, a free
            // service or a custom doorbell. Otherwise the start-trial label is used.
            btnStartTrail.setText(
                if (hasPurchaseGuide || hasFreeService || resultInfo.isCustomDoorbell) {
                    R.string.common_next
                } else {
                    R.string.add_device_start_trail
                }
            )

            btnStartTrail.setOnClickListener {
                // The click handler runs on Main and switches to IO only to read the name and save
                // it. The progress circle covers the save, the 800 ms pause and the data refresh
                // that follows.
                lifecycleScope.launch(Dispatchers.Main) {
                    SystemUtils.showProgressCircle(activity)

                    withContext(Dispatchers.IO) {

                        // The old layout gives a trimmed edit-text value; otherwise the new
                        // layout's txtName text is used as shown, suffix included. The name is
                        // saved only when one of the two bindings matched.
                        var deviceName = (nameBinding as? FragAddDeviceResultNameBinding)?.run {
                            etInputDeviceName.text.toString().trim()
                        }

                        if (deviceName == null) {
                            deviceName =
                                (nameBinding as? FragAddDeviceResultNameNewBinding)?.run {
                                    txtName.text.toString()
                                }
                        }

                        deviceName?.let {
                            mPresenter?.setDeviceName(it)
                        }

                    }

                    delay(800)
                    SystemUtils.hideProgressCircle()

                    // 刷新设备列表及套餐数据
                    DeviceManager.getInstance().updateSource(
                        DeviceManager.DataSourceType.TYPE_SERVER,
                        "",
                        System.currentTimeMillis()
                    )

                    // Package data is refreshed only for a camera found in the cache, since the
                    // call needs a CameraInfo.
                    if (cameraInfo != null) {
                        ServicePackageManager.refreshFromNetwork(
                            arrayListOf(cameraInfo),
                            AppSetting.USE_JUHUIYAN
                        )
                    }

                    delay(200)
                    // Branches are checked in order, and only the first match runs. For example, a
                    // G4 custom doorbell with a free service goes to the SOS tip, not the doorbell
                    // or free-service page. With none of the conditions true, the activity closes
                    // with the slide-out animation.
                    when {
                        hasPurchaseGuide -> {
                            // Opens the purchase page for this camera. Its completion is picked up
                            // by the receiver registered in initNewUI, which finishes the flow.
                            activity?.startActivity(
                                JumpUitl.createCommonServicePageIntent(
                                    activity,
                                    cameraInfo?.srcId,
                                    URLConstant.URL_ADD_DEVICE_PURCHASE + "?useName=$inputName"
                                )
                            )
                        }

                        cameraInfo != null && cameraInfo.isG4Device() -> {
                            val bundle = Bundle().apply {
                                // The SOS tip screen gets the camera's srcId and the free-service
                                // flag, so it can continue to the free-service step itself.
                                putString(".src", cameraInfo.srcId)
                                putBoolean(".HAS_FREE_SERVICE", hasFreeService)
                            }
                            toNext(DeviceAddSOSTip1Frag().apply { arguments = bundle })
                        }

                        resultInfo.isCustomDoorbell -> {
                            toNext(DeviceAddDoorBellInstallSuggestionFrag())
                        }

                        hasFreeService -> {
                            toNext(DeviceAddFreeServicesFrag())
                        }

                        else -> {
                            mActivity?.finish()
                            mActivity?.overridePendingTransition(
                                -1,
                                R.anim.add_device_activity_slide_right_out
                            )
                        }
                    }
                }

            }

            // The install-type chooser is hidden first and shown again only for result type "1",
            // so a repeated call cannot leave it visible for other types.
            installType.visibility = View.GONE

            if (resultInfo.type == "1") {
                binding.installType.visibility = View.VISIBLE
                // Wall-or-ceiling setting 0 (top) is sent as soon as the chooser appears. The
                // listeners below send a value only when the change comes from a press, so
                // programmatic checks send nothing.
                mPresenter?.fishEyeSetting(0)

                installTypeTop.setOnCheckedChangeListener { button, i ->
                    if (button.isPressed) {
                        mPresenter?.fishEyeSetting(0)
                    }
                }

                installTypeWall.setOnCheckedChangeListener { button, i ->
                    if (button.isPressed) {
                        mPresenter?.fishEyeSetting(1)
                    }

                }
            }


        }


    }


    /**
     * Sets up the new preset-name grid and a local receiver for the purchase-done broadcast. Any
     * earlier receiver is unregistered first, so a repeated call leaves only one registered.
     */
    private fun initNewUI(mac: String?) {
        // 注册addservice监听
        receiver?.apply {
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(this)
            receiver = null
        }
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Logger2.i("onReceive", "action:${intent.action}")
                when (intent.action) {
                    ".ADD_DEVICE_PURCHASE_DONE" -> {

                        // After a purchase, free services are looked up again on IO. On Main the
                        // progress circle is hidden and web pages are told to close. The flow then
                        // goes to the free-service screen or ends the activity, using the same
                        // pair rule as initFragViews.
                        lifecycleScope.launch(Dispatchers.IO) {

                            val freeServicePackages = mPresenter?.getFreeService(mac)

                            withContext(Dispatchers.Main) {

                                SystemUtils.hideProgressCircle()
                                // The application context is used here while registration used the
                                // activity. LocalBroadcastManager.getInstance resolves both to the
                                // same process-wide instance, so the broadcast reaches receivers
                                // registered either way.
                                LocalBroadcastManager.getInstance(IPCamApplication.getContext())
                                    .sendBroadcast(Intent(".closeAllWebOnly"))
                                val hasFreeService =
                                    freeServicePackages?.any { it.second } == true
                                Logger2.i("DeviceAddResultFrag", "freeServicePackages:$freeServicePackages, hasFreeService:$hasFreeService")
                                if (hasFreeService) {
                                    toNext(DeviceAddFreeServicesFrag())
                                } else {
                                    mActivity?.finish()
                                    mActivity?.overridePendingTransition(
                                        -1,
                                        R.anim.add_device_activity_slide_right_out
                                    )
                                }

                            }
                        }
                    }
                }
            }

        }

        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
            receiver!!,
            IntentFilter(".ADD_DEVICE_PURCHASE_DONE")
        )

        (nameBinding as? FragAddDeviceResultNameNewBinding)?.run {
            // The start button is enabled at once because the first preset is selected below, so a
            // name always exists in the new layout.
            binding.btnStartTrail.isEnabled = true
            // Three-column grid with a spacing of 10 and grid-oriented dividers. Each model is a
            // pair of drawable and string resource ids.
            rvName.grid(3)
                .divider {
                    setDivider(10, true)
                    orientation = DividerOrientation.GRID
                }
                .setup {
                    addType<Pair<Int, Int>>(R.layout.frag_add_device_result_name_new_item)
                    onBind {
                        val binding = getBinding<FragAddDeviceResultNameNewItemBinding>()
                        getModel<Pair<Int, Int>>().let {
                            // An item is highlighted when its drawable id equals selectId. Each
                            // drawable appears once in listName, so at most one item is
                            // highlighted.
                            binding.layItem.isSelected = selectId == it.first
                            binding.img.isSelected = selectId == it.first
                            binding.txt.isSelected = selectId == it.first
                            binding.img.setImageResource(it.first)
                            binding.txt.setText(it.second)
                        }
                    }

                    onClick(R.id.layItem) {
                        getModel<Pair<Int, Int>>().let { pair ->
                            onItemSelect(rvName.bindingAdapter, txtName, pair)
                        }

                    }

                }.models = listName

            // Selects the first preset (home) so txtName and inputName are filled before any tap.
            onItemSelect(rvName.bindingAdapter, txtName, listName[0])
        }
    }

    /**
     * Preset names as (selector drawable, label string) pairs. The last pair, selector_ac_edit,
     * opens a free-text dialog instead of using its label.
     */
    private val listName: MutableList<Pair<Int, Int>> = mutableListOf(
        Pair(R.drawable.selector_ac_home, R.string.ac_name_home),
        Pair(R.drawable.selector_ac_child, R.string.ac_name_child),
        Pair(R.drawable.selector_ac_old, R.string.ac_name_old),
        Pair(R.drawable.selector_ac_pet, R.string.ac_name_pet),
        Pair(R.drawable.selector_ac_shop, R.string.ac_name_shop),
        Pair(R.drawable.selector_ac_door, R.string.ac_name_door),
        Pair(R.drawable.selector_ac_garden, R.string.ac_name_garden),
        Pair(R.drawable.selector_ac_edit, R.string.ac_name_edit)
    )

    /**
     * Drawable id of the selected preset. Zero matches no item, so nothing is highlighted until
     * onItemSelect runs.
     */
    private var selectId = 0
    private var receiver: BroadcastReceiver? = null

    /**
     * Applies a preset choice to txtName, inputName and the highlight. Choosing the edit entry
     * opens a dialog; selectId and the text change only when Save is pressed, so closing the
     * dialog keeps the previous choice.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun onItemSelect(
        adapter: RecyclerView.Adapter<*>,
        txtName: TextView,
        data: Pair<Int, Int>
    ) {
        if (R.drawable.selector_ac_edit == data.first) {
            val dialogBinding = FragAddDeviceResultNameEditBinding.inflate(LayoutInflater.from(getActivity()))
            val dialog = CommonInputDialog(requireActivity(), dialogBinding) {
                dialogBinding.imgClose.setOnClickListener {
                    dismiss()
                }

                // The typed text is trimmed and shown without the camera suffix. Save is enabled
                // only while the field is not empty.
                dialogBinding.btnSave.setOnClickListener {
                    dismiss()
                    inputName = dialogBinding.edtName.text?.toString()?.trim() ?: ""
                    txtName?.setText(
                        inputName
                    )
                    selectId = data.first
                    adapter.notifyDataSetChanged()
                }
                dialogBinding.edtName.doAfterTextChanged {
                    if (!TextUtils.isEmpty(dialogBinding.edtName.text)) {
                        dialogBinding.btnSave.isEnabled = true
                    } else {
                        dialogBinding.btnSave.isEnabled = false
                    }
                }
            }
            // Focus and the soft keyboard are requested once the dialog is showing, when the edit
            // field can take focus.
            dialog.setOnShowListener {
                dialogBinding.edtName.requestFocus()
                dialogBinding.edtName.requestFocusFromTouch()
                SystemUtils.showSoftKeyboard(dialogBinding.edtName)
            }
            dialog.show()
        } else {
            // A preset stores its plain label in inputName but shows it in txtName through the
            // suffix_camera format. The pet preset, for example, saves the label and displays it
            // inside that format.
            inputName = getString(data.second)
            txtName?.setText(
                getString(R.string.suffix_camera, inputName)
            )
            selectId = data.first
            // The whole list is redrawn so the old item loses its highlight and the new one gains
            // it.
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Picks the result image for the current type: true gives the connected image and false the
     * error image. Three-channel and its fake variant share images, as do five-channel and merged
     * five-channel; unlisted types use the generic IPC images.
     */
    private fun getDeviceTypeIcon(imageType: Boolean): Int {
        return when (AddDeviceType.findByType(type)) {
            AddDeviceType.ADDDEVICE_TYPE_DRIVINGRECORDER -> {
                if (imageType) R.drawable.adddevice_driving_recorder_connected else R.drawable.adddevice_driving_recorder_error
            }
            AddDeviceType.ADDDEVICE_TYPE_FEEDER -> {
                if (imageType) R.drawable.adddevice_feeder_connected else R.drawable.adddevice_feeder_error
            }
            AddDeviceType.ADDDEVICE_TYPE_DOORBELL -> {
                if (imageType) R.drawable.adddevice_doorbell_connected else R.drawable.adddevice_doorbell_error
            }
            AddDeviceType.ADDDEVICE_TYPE_LPCCAM -> {
                if (imageType) R.drawable.adddevice_lowpowercam_connected else R.drawable.adddevice_lowpowercam_error
            }
            AddDeviceType.ADDDEVICE_TYPE_THERMALIMAGING -> {
                if (imageType) R.drawable.adddevice_thermal_connected else R.drawable.adddevice_thermal_error
            }
            AddDeviceType.ADDDEVICE_TYPE_GUN_BALL_LOWPOWER -> {
                if (imageType) R.mipmap.add_pic_lowlinkage_link2 else R.mipmap.add_pic_lowlinkage_link3
            }
            AddDeviceType.ADDDEVICE_TYPE_GUN_BALL -> {
                if (imageType) R.mipmap.adddevice_gun_ball_connected else R.mipmap.adddevice_gun_ball_error
            }
            AddDeviceType.ADDDEVICE_TYPE_G4 -> {
                if (imageType) R.mipmap.adddevice_g4_connected else R.mipmap.adddevice_g4_error
            }
            AddDeviceType.ADDDEVICE_TYPE_THREE_CHANNEL_CAMERA,
            AddDeviceType.ADDDEVICE_TYPE_FAKE_THREE_CHANNEL_CAMERA -> {
                if (imageType) R.mipmap.adddevice_three_channel_connected else R.mipmap.adddevice_three_channel_error
            }
            AddDeviceType.ADDDEVICE_TYPE_FOUR_CHANNEL_CAMERA -> {
                if (imageType) R.mipmap.adddevice_four_channel_connected else R.mipmap.adddevice_four_channel_error
            }
            AddDeviceType.ADDDEVICE_TYPE_SCREEN -> {
                if (imageType) R.mipmap.adddevice_screen_camera_connected else R.mipmap.adddevice_screen_camera_error
            }
            AddDeviceType.ADDDEVICE_TYPE_FIVE_CHANNEL_CAMERA,
            AddDeviceType.ADDDEVICE_TYPE_MERGED_FIVE_CHANNEL_CAMERA -> {
                if (imageType) R.mipmap.adddevice_five_channel_connected else R.mipmap.adddevice_five_channel_error
            }
            else -> {
                if (imageType) R.drawable.adddevice_ipc_camconnected else R.drawable.adddevice_ipc_camconnect_error
            }
        }
    }

    /**
     * Removes the purchase-done receiver with the view, so the broadcast cannot reach a fragment
     * whose view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        receiver?.apply {
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(this)
        }
    }
}
