/*
 * Shows the forget-password screen that asks the user to check their email, as a fragment-backed
 * view node. setup creates the node and runs the caller's block against a Setter bound to the
 * activity, container and tag. onCreateView inflates the binding and then wires the buttons: the
 * finish button advances through doOnNext and the back arrow calls onBack.
 */
package com.arcsoft.closeli.account.node

import com.arcsoft.privarex.account.node.BaseFragmentViewNode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.arcsoft.closeli.databinding.FragmentForgetPasswordCheckEmailBinding
import com.arcsoft.closeli.utils.ScreenUtils

class CheckResetPasswordEmailViewNode : BaseFragmentViewNode<CheckResetPasswordEmailViewNode>() {

    companion object {
        private const val TAG = "CheckResetPasswordEmailViewNode"

        fun setup(
            parentActivity: FragmentActivity,
            containerId: Int,
            nodeTag: String,
            setup: BaseFragmentViewNode<CheckResetPasswordEmailViewNode>.Setter.() -> Unit
        ): CheckResetPasswordEmailViewNode {
            val node = CheckResetPasswordEmailViewNode()
            node.Setter(parentActivity, containerId, nodeTag).setup()
            return node
        }
    }

    /**
     * Assigned in onCreateView before initView runs, because initView reads it.
     */
    lateinit var viewBinding: FragmentForgetPasswordCheckEmailBinding

    private fun initView() {
        // Top padding equal to the status bar height keeps the content below the status bar.
        viewBinding.rclRoot.setPadding(0, ScreenUtils.getStatusBarHeight(activity), 0, 0)
        viewBinding.btnFinishForgetPassword.setOnClickListener {
            doOnNext()
        }
        viewBinding.ivBack.setOnClickListener {
            onBack()
        }
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with attachToParent false, because the fragment attaches the returned root
        // itself.
        viewBinding = FragmentForgetPasswordCheckEmailBinding.inflate(inflater, container, false)
        initView()
        return viewBinding.root
    }
}
