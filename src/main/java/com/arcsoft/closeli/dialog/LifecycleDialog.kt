/*
 * Makes an AppCompatDialog a LifecycleOwner by moving a LifecycleRegistry from the dialog's own
 * callbacks, so lifecycle-aware observers can be bound to the dialog. The state goes from
 * INITIALIZED at construction to CREATED in onCreate, STARTED in onStart and RESUMED when the
 * window attaches. It ends at DESTROYED on window detach, dismiss or cancel, whichever comes
 * first.
 */
package com.arcsoft.closeli.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

import com.arcsoft.closeli.R

@SuppressLint("RestrictedApi")
open class LifecycleDialog : AppCompatDialog, LifecycleOwner {
    // 实际的生命周期注册器
    private val mLifecycleRegistry: LifecycleRegistry by lazy {
        // The registry is created lazily on first use, which is inside the constructor body,
        // because each constructor sets INITIALIZED.
        LifecycleRegistry(this)
    }

    constructor(context: Context) : super(context, R.style.LifecycleDialogStyle){
        mLifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
    }
    constructor(context: Context, themeResId: Int) : super(context, themeResId){
        mLifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
    }
    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener):
            super(context, cancelable, cancelListener){
        mLifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigning currentState makes the registry dispatch the matching events to its observers.
        mLifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    override val lifecycle: Lifecycle
        get() = mLifecycleRegistry

    override fun onStart() {
        super.onStart()
        mLifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // RESUMED follows window attachment rather than onStart, so once the dialog is shown,
        // observers see STARTED and then RESUMED.
        mLifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A detach that was not preceded by dismiss still ends the lifecycle here.
        mLifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    override fun dismiss() {
        super.dismiss()
        // DESTROYED is set right after dismiss() of a created dialog, before the window detaches.
        // The later detach assigns the same state, which emits no new event.
        if (mLifecycleRegistry.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            // A dialog dismissed before onCreate skips this and stays INITIALIZED.
            mLifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        }
    }

    override fun cancel() {
        super.cancel()
        // cancel() ends in dismiss(), so the state is already DESTROYED here once created.
        if (mLifecycleRegistry.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            mLifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        }
    }

    companion object {
        private const val TAG = "LifecycleDialog"
    }
}
