/*
 * Provides a base for a draggable overlay window drawn above other apps through WindowManager. A
 * subclass supplies contentView, normally in onCreate, which runs once on the first show. show
 * attaches that view only after the draw-overlays permission is confirmed or granted. dismiss
 * detaches it, and the added flag tracks which state the window is in. Views passed to
 * bindTouchMove share one touch listener, which moves the window by editing the same layout params
 * used to attach it.
 */
package com.arcsoft.privarex.utils

import com.arcsoft.closeli.utils.SystemUtils
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.blankj.utilcode.util.PermissionUtils
import com.v2.clsdk.common.Logger2
import kotlin.math.abs

/**
 * 应用浮窗显示基类
 * @param context 上下文
 */
open class AppFloatingWindow(val context: Context) {

    companion object {
        private const val TAG = "AppFloatingWindow"
    }

    /**
     * True while contentView is attached; show and dismiss check it before adding or removing the
     * view.
     */
    private var added = false
    internal var contentView: View? = null

    /** 浮窗X轴, 起始位置坐标 */
    private val X_START = SystemUtils.dp2px(context, 10f)

    /** 浮窗Y轴, 起始位置坐标 */
    private val Y_START = SystemUtils.dp2px(context, 10f)

    /** 浮窗X轴, 结束位置坐标 */
    private val X_END = SystemUtils.getDeviceWidth(context) - X_START

    /** 浮窗Y轴, 结束位置坐标 */
    private val Y_END = SystemUtils.getDeviceHeight(context) - Y_START

    private val windowManager by lazy(LazyThreadSafetyMode.NONE) {
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    /**
     * With gravity TOP|START, x and y are offsets from the top-left corner, so the window starts
     * 10dp from the left and 100dp from the top. NOT_FOCUSABLE plus NOT_TOUCH_MODAL let touches
     * outside the window and key input reach what lies beneath.
     */
    private val layoutParam = WindowManager.LayoutParams().apply {
        this.width = WindowManager.LayoutParams.WRAP_CONTENT
        this.height = WindowManager.LayoutParams.WRAP_CONTENT
        this.gravity = Gravity.TOP or Gravity.START
        //距离左上角的位置
        this.x = SystemUtils.dp2px(context, 10f)
        this.y = SystemUtils.dp2px(context, 100f)

        this.flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        // TYPE_APPLICATION_OVERLAY is required for overlays from API 26 (O) onward; older releases
        // use TYPE_PHONE.
        this.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else
            WindowManager.LayoutParams.TYPE_PHONE
        this.format = PixelFormat.TRANSLUCENT;
    }

    /**
     * Holds the same layoutParam object passed to addView, so drag changes carry over to later
     * shows.
     */
    private var itemViewTouchListener = ItemViewTouchListener(layoutParam, windowManager)

    private var createFlag = true

    /**
     * If permission already exists, block runs at once and onDrawOverlaysGranted is not called.
     * Otherwise the permission is requested, block runs only on grant, and the result is reported
     * either way.
     */
    private fun checkSuspendedWindowPermission(context: Context, block: () -> Unit) {
        if (PermissionUtils.isGrantedDrawOverlays()) {
            block.invoke()

        } else {
            PermissionUtils.requestDrawOverlays(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    block.invoke()
                    onDrawOverlaysGranted(true)
                }

                override fun onDenied() {
                    onDrawOverlaysGranted(false)
                }
            })
        }
    }

    /**
     * 给view绑定拖动事件
     */
    internal fun bindTouchMove(vararg views: View) {
        views.forEach {
            it.setOnTouchListener(itemViewTouchListener)
        }
    }


    /**
     * 是否已授权浮窗显示权限
     */
    open fun onDrawOverlaysGranted(granted: Boolean) {

    }

    /**
     * 创建, 初始化后只调用一次
     */
    open fun onCreate() {

    }

    /**
     * 显示, 可多次调用
     */
    open fun show() {
        // Defers onCreate to the first show so subclasses can build contentView there.
        if (createFlag) {
            onCreate()
            createFlag = false
        }

        Logger2.log(TAG, "AppFloatingWindow#show")
        if (contentView == null) {
            Logger2.log(TAG, "AppFloatingWindow#show- no content view")
            return
        }

        if (added) {
            //该view已显示啦！
            Logger2.log(TAG, "AppFloatingWindow#show- 悬浮框已显示")
            return

        } else {
            // 检查应用权限
            checkSuspendedWindowPermission(context) {
                // Runs only once permission is available, so added stays false while a request is
                // still pending.
                windowManager.addView(contentView, layoutParam)
                added = true
                Logger2.log(TAG, "AppFloatingWindow#show finish")
            }
        }
    }

    /**
     * 隐藏
     */
    open fun dismiss() {
        if (added) {
            windowManager.removeView(contentView)
            added = false
        }
    }


    inner class ItemViewTouchListener(
        val wl: WindowManager.LayoutParams,
        val windowManager: WindowManager
    ) : View.OnTouchListener {

        private var x = 0
        private var y = 0
        private var startX = 0
        private var startY = 0
        private var movingFlag = false

        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    x = motionEvent.rawX.toInt()
                    y = motionEvent.rawY.toInt()
                    startX = x
                    startY = y
                    movingFlag = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val nowX = motionEvent.rawX.toInt()
                    val nowY = motionEvent.rawY.toInt()
                    // Deltas come from the previous event, not the gesture start. For example,
                    // moving from rawX 200 to 230 shifts wl.x by 30, then clamps the top-left
                    // corner to [X_START, X_END].
                    val movedX = nowX - x
                    val movedY = nowY - y
                    x = nowX
                    y = nowY
                    wl.apply {
                        x += movedX
                        this.x = x.coerceIn(X_START, X_END)
                        y += movedY
                        this.y = y.coerceIn(Y_START, Y_END)
                    }
                    windowManager.updateViewLayout(contentView, wl)
                    movingFlag = true
                }
                MotionEvent.ACTION_UP -> {
                    val endX = motionEvent.rawX.toInt()
                    val endY = motionEvent.rawY.toInt()
                    // A release within 5 px of the press point on both axes counts as a tap and
                    // falls through to return false, leaving the event to the view's own handling.
                    // A real drag returns true to consume the up event.
                    if ((abs(endX - startX) < 5) && (abs(endY - startY) < 5)) {
                        movingFlag = false
                    } else if (movingFlag) {
                        movingFlag = false
                        return true
                    }
                }
            }
            return false
        }

    }
}
