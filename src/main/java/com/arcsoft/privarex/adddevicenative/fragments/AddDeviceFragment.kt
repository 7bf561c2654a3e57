package com.arcsoft.privarex.adddevicenative.fragments

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.arcsoft.closeli.adddevicenative.AddDeviceBaseActivity
import com.arcsoft.closeli.adddevicenative.AddDeviceNativePresenter
import com.arcsoft.closeli.aplink.APAddDevicePresenter
import com.arcsoft.closeli.adddevicenative.fragments.DeviceAddResultFrag
import com.arcsoft.closeli.adddevicenative.model.CheckResultInfo
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.fulllink.model.CLGPDSetupMessage
import com.google.gson.Gson
import java.lang.reflect.ParameterizedType

/**
 * One step of adding a device, shown in the add-device activity's fragment container. The view
 * binding VB is inflated from the type argument. Each step reads the device "type" and set-up
 * "mode" from its arguments; toNext hands the current arguments on to the next step (the next
 * step's own arguments win) and keeps this step on the back stack under its class name.
 */
abstract class AddDeviceFragment<VB : ViewBinding> : Fragment() {

    private var _binding: VB? = null
    val binding: VB get() = _binding!!

    lateinit var mContext: Context
    lateinit var mActivity: FragmentActivity

    /** The add-device flow of the host activity; null outside it. */
    val mPresenter: AddDeviceNativePresenter?
        get() = (activity as? AddDeviceBaseActivity)?.mPresenter

    /** The hot-spot add flow of the host activity; null outside it. */
    val mAPPresenter: APAddDevicePresenter?
        get() = (activity as? AddDeviceBaseActivity)?.mAPPresenter

    var type: String?
        get() = arguments?.getString("type")
        set(value) = (arguments ?: Bundle().also { arguments = it }).putString("type", value)
    val mode: String? get() = arguments?.getString("mode")

    /** Title of the step in the activity's title bar; -1 shows none. */
    abstract fun getTitleRes(): Int

    /** True when back leaves the whole add-device flow rather than going one step back. */
    abstract fun backToOutAddDevice(): Boolean

    abstract fun initFragViews()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        mActivity = requireActivity()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        var type: Class<*> = javaClass
        while (type.genericSuperclass !is ParameterizedType || (type.genericSuperclass as ParameterizedType).rawType != AddDeviceFragment::class.java) {
            type = type.superclass
        }
        val bindingClass = (type.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VB>
        _binding = bindingClass.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, inflater, container, false) as VB
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFragViews()
    }

    override fun onResume() {
        super.onResume()
        (activity as? AddDeviceBaseActivity)?.let {
            it.mCurrentFragment = this
            it.showTitle(getTitleRes())
        }
    }

    /**
     * The binding is kept until the step is destroyed: steps tick on their own lifecycleScope,
     * which goes on while the step waits on the back stack without its view.
     */
    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    /** Shows the next step; back returns to this one. */
    fun toNext(fragment: AddDeviceFragment<*>) {
        val host = activity as? AddDeviceBaseActivity ?: return
        val merged = Bundle(arguments ?: Bundle())
        fragment.arguments?.let { merged.putAll(it) }
        fragment.arguments = merged
        host.showStep(fragment)
    }

    /** Shows the end of the try: the result step, given the result as JSON under "resultInfo". */
    fun initWaitForProfileErrorMsgView(resultInfo: CheckResultInfo) {
        if (!isAdded) return
        toNext(DeviceAddResultFrag().apply {
            arguments = Bundle().apply { putString("resultInfo", Gson().toJson(resultInfo)) }
        })
    }

    /** Logs the result of the try (0 added, else the failure code) to the set-up event log. */
    fun sendAddDeviceStatusCLG(code: Int) {
        val requestId = mPresenter?.preferences?.getString(CLGPDSetupMessage.requestId, "")
        CLGPManager.getInstance().send("eventLog", CLGPBaseProperty(code), "AddDevice", "AddDeviceResult", "Event", requestId)
    }

    /** The title bar's back button: leaves the flow or goes one step back. */
    open fun onBackBtnClick() {
        val host = activity ?: return
        if (backToOutAddDevice() || host.supportFragmentManager.backStackEntryCount <= 1) {
            host.finish()
        } else {
            host.supportFragmentManager.popBackStack()
        }
    }

    /** The back key, when the activity hands it to this step. */
    open fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        onBackBtnClick()
        return true
    }
}
