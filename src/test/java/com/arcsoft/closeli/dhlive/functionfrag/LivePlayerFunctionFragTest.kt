package com.arcsoft.closeli.dhlive.functionfrag

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.closeli.dhlive.controller.PlayerFunctionController
import com.arcsoft.closeli.dhlive.presenter.LiveFunctionDelegate
import com.arcsoft.privarex.dhlive.LiveMenu.LiveFunctionMenu
import com.arcsoft.privarex.dhlive.LiveMenu.MenuItem
import com.drake.brv.BindingAdapter
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.store.CloudStore
import com.v2.settings.bean.SettingProfile
import com.v2.settings.bean.SupportValue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LivePlayerFunctionFragTest {
    @After
    fun signOut() {
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    @Test
    fun tappingTheSirenButtonTurnsTheCamerasSirenOnAndMarksTheButton() {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-s"] = DeviceInfo().apply { deviceid = "cam-s"; owner = "ann" }
            store.save()
        }
        CloudManager.getInstance().accountInfo.token = "t-ann"
        val cam = CameraInfo().apply {
            srcId = "cam-s"
            settingProfile = SettingProfile().apply { general.dvc_siren = SupportValue(1, "off") }
        }
        DeviceManager.getInstance().saveCameraInfo(cam)
        val controller = PlayerFunctionController(cam, LivePreviewViewModel())
        val delegate = object : LiveFunctionDelegate {
            override fun getCameraInfo(): CameraInfo = cam
            override fun getPlayerFunctionController(): PlayerFunctionController = controller
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, LivePlayerFunctionFrag(delegate)).commitNow()
        val grid = activity.findViewById<RecyclerView>(R.id.rv_functions)
        grid.measure(0, 0)
        grid.layout(0, 0, 1080, 1920)
        val siren = (0 until grid.childCount).map { grid.getChildViewHolder(grid.getChildAt(it)) as BindingAdapter.BindingViewHolder }
            .first { (it._data as MenuItem).liveFunctionMenu == LiveFunctionMenu.MenuSiren }

        siren.itemView.findViewById<android.view.View>(R.id.function_item).performClick()
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (LiveFunctionMenu.MenuSiren.isSelect) return@repeat
            Thread.sleep(10)
        }

        assertEquals("On", synchronized(store) { store.data().settings["cam-s"]?.general?.dvc_siren?.value })
        assertTrue(LiveFunctionMenu.MenuSiren.isSelect)
    }
}
