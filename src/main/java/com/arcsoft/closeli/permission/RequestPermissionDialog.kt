/*
 * Queues permission requests and shows them one at a time as a full-width, top-aligned dialog that
 * displays a title and hint while the system permission request runs. Callers use checkAndRequest
 * or request, which enqueue a RequestPermissionData and call startLoop. startLoop drops heads
 * whose Activity is finishing or destroyed, and it opens a dialog only when runningDialog is null.
 * The dialog starts the request in onCreate and reports (all granted, any denied forever) to the
 * callback. It stays up until at least 3 seconds after it was attached, then dismisses and calls
 * requestStateChange(false), which frees the slot and restarts the loop.
 */
package com.arcsoft.closeli.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import com.arcsoft.closeli.R
import com.arcsoft.privarex.permission.RequestPermissionData
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.permission.databinding.DialogRequestPermissionBinding
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.privarex.utils.ex.DialogBinderLazy
import com.blankj.utilcode.util.PermissionUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.LinkedList

/**
 * Implements LifecycleOwner with its own registry, driven by its window and show/dismiss
 * callbacks, so that lifecycleScope is available inside a plain dialog.
 */
class RequestPermissionDialog(
    context: Context,
    val title: String,
    val hint: String,
    vararg val permission: String,
) : AppCompatDialog(context, R.style.RequestPermissionDialogStyle), LifecycleOwner {

    companion object {
        private const val TAG = "RequestPermissionDialog"

        /**
         * Non-null while a dialog is showing. It is set after show() and cleared only by the
         * requestStateChange wrapper installed in startLoop.
         */
        private var runningDialog: RequestPermissionDialog? = null
        /**
         * First-in, first-out queue of pending requests, shared by every caller in the process.
         */
        private val requestPermissionQueue = LinkedList<RequestPermissionData>()

        fun checkAndRequest(
            context: Context,
            title: String,
            hint: String,
            vararg permission: String,
            callBack: ((Boolean, Boolean) -> Unit)? = null
        ) {
            // Forwards with a no-op requestStateChange, so only the result callback is observed.
            checkAndRequest(context, title, hint, *permission, requestStateChange = {}, callBack = callBack)
        }

        fun request(
            context: Context,
            title: String,
            hint: String,
            vararg permission: String,
            callBack: ((Boolean, Boolean) -> Unit)? = null
        ) {
            request(context, title, hint, *permission, requestStateChange = {}, callBack = callBack)
        }

        fun checkAndRequest(
            context: Context,
            title: String,
            hint: String,
            vararg permission: String,
            requestStateChange: (Boolean) -> Unit,
            callBack: ((Boolean, Boolean) -> Unit)? = null
        ) {
            // Keeps only permissions not yet granted. For example, with camera granted and
            // microphone not, only microphone is requested.
            val deniedPermissions =
                permission.filterTo(ArrayList()) {
                    ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
                }.toTypedArray()
            if (deniedPermissions.isEmpty()) {
                // Nothing is missing, so the callback gets (true, false) with no dialog, and
                // requestStateChange is never invoked.
                callBack?.invoke(true, false)
            } else {
                request(
                    context, title, hint, *deniedPermissions,
                    requestStateChange = requestStateChange, callBack = callBack
                )
            }
        }

        fun request(
            context: Context,
            title: String,
            hint: String,
            vararg permission: String,
            requestStateChange: (Boolean) -> Unit,
            callBack: ((Boolean, Boolean) -> Unit)? = null
        ) {
            // The Throwable makes the log carry a stack trace of the caller.
            Log.d(TAG, "request: $hint - ${permission.contentToString()}", Throwable())
            // Reports true at enqueue time, before any dialog appears. The matching false comes
            // when the dialog finishes or the entry is dropped.
            requestStateChange.invoke(true)
            // The spread into arrayOf copies the vararg array, so the queued entry does not share
            // the caller's array.
            requestPermissionQueue.add(RequestPermissionData(context, title, hint, arrayOf(*permission), requestStateChange, callBack))
            startLoop()
        }

        /**
         * Polls until it gets a non-null entry or the queue empties, so null elements are skipped.
         */
        private fun getNextData(): RequestPermissionData? {
            var data: RequestPermissionData? = null
            while (data == null && requestPermissionQueue.isNotEmpty()) {
                data = requestPermissionQueue.poll()
            }
            return data
        }

        // Shows the queued requests one dialog at a time.
        @Synchronized
        private fun startLoop() {
            if (requestPermissionQueue.isNotEmpty()) {
                val firstData = requestPermissionQueue.peek()
                val context = firstData?.context
                // A head request whose Activity is finishing or destroyed is dropped, and only its
                // requestStateChange(false) is invoked. The loop then goes on with the rest of the queue.
                if (context is Activity && (context.isFinishing || context.isDestroyed)) {
                    requestPermissionQueue.poll()?.requestStateChange?.invoke(false)
                    startLoop()
                    return
                }
            }
            // A running dialog blocks new ones. The next one starts from this dialog's
            // requestStateChange wrapper.
            if (runningDialog != null) {
                return
            }
            getNextData()?.also { requestData ->
                val dialog = RequestPermissionDialog(
                    requestData.context,
                    requestData.title,
                    requestData.hint,
                    *requestData.permission
                )
                // The wrapper runs the caller's handler first, then clears runningDialog, then
                // restarts the loop. The next dialog is shown only after this one's completion has
                // been reported.
                dialog.requestStateChange = {
                    requestData.requestStateChange.invoke(it)
                    runningDialog = null
                    startLoop()
                }
                dialog.requestPermissionCallBack = requestData.callBack
                dialog.show()
                runningDialog = dialog
            }
        }
    }

    private val viewBinding by DialogBinderLazy(DialogRequestPermissionBinding::class.java, this)

    /**
     * The first argument is whether all permissions were granted, and the second is whether any
     * was denied forever.
     */
    private var requestPermissionCallBack: ((Boolean, Boolean) -> Unit)? = null
    private var requestStateChange: ((Boolean) -> Unit)? = null

    private val mLifecycleRegistry: LifecycleRegistry by lazy {
        LifecycleRegistry(this)
    }

    /**
     * Touching the lazy registry here creates it during construction and sets its starting state.
     */
    init {
        mLifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
    }

    /**
     * Set when the window is attached. It stays 0 until then.
     */
    private var attachTime: Long = 0

    // Keeps the dialog on screen for at least [atLeast] ms after it was attached, then dismisses it.
    private suspend fun dismissUnlessShowTime(atLeast: Int = 3000) {
        Log.d(TAG, "dismissUnlessShowTime[${hashCode()}]")
        runCatching {
            // Despite the name, this is the time elapsed since attachment. Attached 1200 ms ago
            // gives a delay of 1800 ms; 3000 ms or more means an immediate dismiss.
            val remainTime = System.currentTimeMillis() - attachTime
            if (remainTime < atLeast) {
                delay(atLeast - remainTime)
                Log.d(TAG, "dismissUnlessShowTime[${hashCode()}] after delay, isShowing=$isShowing")
                // Dismisses only if the dialog is still showing, for example if it was not
                // cancelled during the wait.
                if (isShowing) {
                    dismiss()
                }
            } else {
                Log.d(TAG, "dismissUnlessShowTime[${hashCode()}] no delay, isShowing=$isShowing")
                if (isShowing) {
                    dismiss()
                }
            }
        }
    }

    private fun initUI() {
        window?.also { window ->
            window.decorView.setPadding(0, 0, 0, 0)
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.horizontalMargin = 0f
            window.attributes = lp
            // MATCH_PARENT together with a minimum width of the screen width stretches the dialog
            // edge to edge.
            window.decorView.minimumWidth = context.resources.displayMetrics.widthPixels
            window.setGravity(Gravity.TOP)
        }
        viewBinding.tvTitle.text = title
        viewBinding.tvHint.text = hint
    }

    private fun requestPermission(vararg permission: String) {
        Log.d(TAG, "requestPermission[${hashCode()}]")
        // The utilcode callback supplies isAllGranted, granted, deniedForever and denied. Only the
        // first and third are used.
        PermissionUtils.permission(*permission).callback { isAllGranted, _, deniedForever, _ ->
            Log.d(TAG, "requestPermission[${hashCode()}] - callback: isAllGranted=$isAllGranted")
            // Runs in MainScope rather than lifecycleScope because dismiss() sets DESTROYED. That
            // would cancel lifecycleScope before requestStateChange(false) could run.
            MainScope().launch(GlobalCoroutineExceptionHandler) {
                Log.d(TAG, "requestPermission[${hashCode()}] - callback: invoke callBack")
                requestPermissionCallBack?.invoke(isAllGranted, deniedForever.isNotEmpty())
                // The result is delivered before the minimum display wait, but the queue is freed
                // only after it.
                dismissUnlessShowTime()
                Log.d(TAG, "requestPermission[${hashCode()}] - callback: invoke requestStateChange")
                requestStateChange?.invoke(false)
            }
        }.request()
    }


    override fun cancel() {
        super.cancel()
        // Moving to DESTROYED cancels coroutines in lifecycleScope.
        mLifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    override fun dismiss() {
        super.dismiss()
        mLifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    override val lifecycle: Lifecycle
        get() = mLifecycleRegistry

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mLifecycleRegistry.currentState = Lifecycle.State.RESUMED
        // Starts the minimum-display clock that dismissUnlessShowTime measures against.
        attachTime = System.currentTimeMillis()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate[${hashCode()}]: $hint - ${permission.contentToString()}")
        super.onCreate(savedInstanceState)
        mLifecycleRegistry.currentState = Lifecycle.State.CREATED
        // The title and hint are filled in before the permission request begins.
        initUI()
        lifecycleScope.launch {
            requestPermission(*permission)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mLifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    override fun onStart() {
        super.onStart()
        mLifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

}
