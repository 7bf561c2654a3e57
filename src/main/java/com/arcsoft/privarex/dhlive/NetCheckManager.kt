/*
 * Draws an overlay line chart of per-frame timings from camera frame messages, with the data kept
 * separately for each channel id. startCollect collects ThumbnailPreloader.frameFlow(srcId) in a
 * coroutine and passes each message to addData. addData adds points to that channel's three lists
 * and redraws only when the channel is the one on display. init must run before any data arrives,
 * because addData and switchChannel read the chart's data sets by index 0 to 2, and init creates
 * them. addViewIfNot attaches the overlay and sets the time origin for the x axis, and close stops
 * collection.
 */
package com.arcsoft.privarex.dhlive

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.devicemodel.IFrameMessage
import app.devicemodel.ThumbnailPreloader
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.arcsoft.privarex.databinding.LayoutLiveNetCheckBinding
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.privarex.utils.ex.onClick
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.v2.clsdk.common.Logger2
import java.text.DecimalFormat

class NetCheckManager(context: Context) {
    companion object {
        private const val TAG = "NetCheckManager"
    }

    private val viewBinding = LayoutLiveNetCheckBinding.inflate(LayoutInflater.from(context))
    private var mWindowManager: WindowManager? = null
    private var startTime = 0L
    /**
     * Entry lists keyed by channelId, created on first use by getOrPut in addData or
     * switchChannel.
     */
    private val allUpList = HashMap<Int, MutableList<Entry>>()
    private val allDownList = HashMap<Int, MutableList<Entry>>()
    private val allFrameIntervalList = HashMap<Int, MutableList<Entry>>()

    /**
     * Channel whose lists are bound to the chart; it starts at 2, the value the first channel
     * button selects.
     */
    private var currentChannel = 2
    /**
     * init hands these lists to the data sets; addData and switchChannel later assign the
     * per-channel lists in their place.
     */
    private var upList: MutableList<Entry>? = mutableListOf()
    private var downList: MutableList<Entry>? = mutableListOf()
    private var frameIntervalList: MutableList<Entry>? = mutableListOf()
    /**
     * Last cameraTime seen for each channel; a missing entry means the next frame is that
     * channel's first.
     */
    private val lastFrameUpTimeMap = HashMap<Int, Long>()
    private var collectIFrameMessageJob: Job? = null

    internal fun addData(iFrameMessage: IFrameMessage) {
        val upTime = iFrameMessage.cameraTime
        val downTime = iFrameMessage.serverTime
        val upList = allUpList.getOrPut(iFrameMessage.channelId) { mutableListOf() }
        val downList = allDownList.getOrPut(iFrameMessage.channelId) { mutableListOf() }
        val frameIntervalList =
            allFrameIntervalList.getOrPut(iFrameMessage.channelId) { mutableListOf() }
        val now = System.currentTimeMillis()
        // Seconds since startTime, e.g. now - startTime = 2500 gives x = 2.5.
        val xValue = (now - startTime).toInt() / 1000f
        // Example: cameraTime 1000, serverTime 1040, now 1100 gives upDis 40 and downDis 60.
        val upDis = (downTime - upTime).toInt()
        val downDis = (now - downTime).toInt()
        val lastFrameUpTime = lastFrameUpTimeMap[iFrameMessage.channelId] ?: 0L
        // A channel's first frame gets interval 0; after that, previous cameraTime 5000 and
        // current 5040 give 40.
        val frameInterval = if (lastFrameUpTime == 0L) 0L else upTime - lastFrameUpTime
        Logger2.info(TAG, "$TAG#addData- upDis=$upDis, downDis=$downDis, frameInterval=$frameInterval")
        lastFrameUpTimeMap[iFrameMessage.channelId] = upTime
        upList.add(Entry(xValue, upDis.toFloat()))
        downList.add(Entry(xValue, downDis.toFloat()))
        // Divided by 10 to match the "1/100s" label, so 40 is plotted as 4.0.
        frameIntervalList.add(Entry(xValue, frameInterval.toFloat() / 10))
        // Frames for channels not on display are stored but not drawn until switchChannel selects
        // them.
        if (currentChannel == iFrameMessage.channelId) {
            (viewBinding.lineChart.data.getDataSetByIndex(0) as LineDataSet).values = upList
            (viewBinding.lineChart.data.getDataSetByIndex(1) as LineDataSet).values = downList
            (viewBinding.lineChart.data.getDataSetByIndex(2) as LineDataSet).values =
                frameIntervalList
            // The data is refreshed first, then the chart recomputes its axes, and invalidate
            // redraws it.
            viewBinding.lineChart.data.notifyDataChanged()
            viewBinding.lineChart.notifyDataSetChanged()
            viewBinding.lineChart.invalidate()
        }
    }

    /**
     * getOrPut stores a new empty list for a channel with no frames yet, so later addData calls
     * append to the same list the chart shows.
     */
    private fun switchChannel(channel: Int) {
        currentChannel = channel
        (viewBinding.lineChart.data.getDataSetByIndex(0) as LineDataSet).values =
            allUpList.getOrPut(channel) { mutableListOf() }
        (viewBinding.lineChart.data.getDataSetByIndex(1) as LineDataSet).values =
            allDownList.getOrPut(channel) { mutableListOf() }
        (viewBinding.lineChart.data.getDataSetByIndex(2) as LineDataSet).values =
            allFrameIntervalList.getOrPut(channel) { mutableListOf() }
        viewBinding.lineChart.data.notifyDataChanged()
        viewBinding.lineChart.notifyDataSetChanged()
        viewBinding.lineChart.invalidate()
    }

    fun init() {
        // Stops collection, removes the overlay and resets startTime so the next addViewIfNot
        // starts a new time origin. It empties every list but keeps the map keys. mWindowManager!!
        // requires addViewIfNot to have run first.
        viewBinding.btnQuit.setOnClickListener {
            close()
            startTime = 0
            mWindowManager!!.removeView(viewBinding.root)
            upList?.clear()
            downList?.clear()
            frameIntervalList?.clear()
            allUpList.values.forEach { it.clear() }
            allDownList.values.forEach { it.clear() }
            allFrameIntervalList.values.forEach { it.clear() }
        }
        startTime = System.currentTimeMillis()
        val up = LineDataSet(upList, "up").apply {
            color = Color.RED
            valueTextColor = Color.WHITE
            setCircleColor(Color.RED)
        }
        val down = LineDataSet(downList, "down").apply {
            color = Color.BLUE
            valueTextColor = Color.WHITE
            setCircleColor(Color.BLUE)
        }
        val frame = LineDataSet(frameIntervalList, "frameInterval(1/100s)").apply {
            color = Color.GREEN
            valueTextColor = Color.WHITE
            setCircleColor(Color.GREEN)
        }
        // The order up, down, frame fixes the data set indices 0, 1 and 2 used by addData and
        // switchChannel.
        viewBinding.lineChart.data = LineData(up, down, frame)
        //设置为整数
        val integer = DecimalFormat("###,###,##0")
        // DecimalFormat rounds to a whole number with thousands grouping, e.g. 1234.6 shows as
        // "1,235s".
        val xAxis = viewBinding.lineChart.xAxis
        xAxis.setTextColor(Color.WHITE)
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return "${integer.format(value.toDouble())}s"
            }
        }
        val yAxis = viewBinding.lineChart.axisLeft
        yAxis.setTextColor(Color.WHITE)
        yAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return "${integer.format(value.toDouble())}ms"
            }
        }
        viewBinding.lineChart.axisRight.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return "${integer.format(value.toDouble())}ms"
            }
        }
        viewBinding.lineChart.legend.textColor = Color.WHITE
        // Each button binds one fixed channel id: 2, 6, 7 or 8.
        viewBinding.tvChannel720p.onClick { switchChannel(2) }
        viewBinding.tvChannelGunball.onClick { switchChannel(6) }
        viewBinding.tvChannelGun33.onClick { switchChannel(7) }
        viewBinding.tvChannelGun44.onClick { switchChannel(8) }
        // Removes every per-channel list from the maps without redrawing. The next addData or
        // switchChannel creates fresh lists through getOrPut and assigns them to the chart.
        viewBinding.tvClear.onClick {
            allUpList.clear()
            allDownList.clear()
            allFrameIntervalList.clear()
            upList?.clear()
            downList?.clear()
            frameIntervalList?.clear()
        }
    }

    /**
     * close runs first so that only one collection job is active. The job belongs to
     * lifecycleScope, so it also ends when the owner's lifecycle is destroyed.
     */
    fun startCollect(lifecycleOwner: LifecycleOwner, srcId: String) {
        close()
        Logger2.info(TAG, "$TAG#startCollect")
        collectIFrameMessageJob =
            lifecycleOwner.lifecycleScope.launch(GlobalCoroutineExceptionHandler) {
                ThumbnailPreloader.frameFlow(srcId)
                    .collect { iFrameMessage ->
                        Logger2.info(TAG, "$TAG#startCollect- $iFrameMessage")
                        addData(iFrameMessage)
                    }
            }
    }

    fun close() {
        collectIFrameMessageJob?.cancel()
        collectIFrameMessageJob = null
    }

    /**
     * Empties the chart and the per-channel maps, and drops the initial lists and the window
     * manager reference.
     */
    fun destroy() {
        viewBinding.lineChart.clear()
        allUpList.clear()
        allDownList.clear()
        allFrameIntervalList.clear()
        upList = null
        downList = null
        frameIntervalList = null
        mWindowManager = null
    }

    fun addViewIfNot() {
        // A startTime of 0 means the chart was never started or was reset by the quit button.
        if (0L == startTime) {
            startTime = System.currentTimeMillis()
        }
        // An attached root already has a parent, so repeated calls add the view only once.
        if (viewBinding.root.parent != null) {
            return
        }
        // Full-screen, translucent, application-type window parameters, added through the window
        // service of the constructor's context.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
            PixelFormat.TRANSLUCENT
        )
        mWindowManager = viewBinding.root.context.getSystemService(Context.WINDOW_SERVICE)
            as WindowManager
        mWindowManager!!.addView(viewBinding.root, params)
    }
}
