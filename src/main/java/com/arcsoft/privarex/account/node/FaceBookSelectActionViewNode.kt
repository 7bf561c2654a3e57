/*
 * Shows the screen that follows a Facebook sign-in, offering to bind the login to an existing
 * account or to register a new one. setup runs the caller's configuration and then forces the
 * action to 0 and the next-node switcher to null. initData copies the Facebook email into the view
 * model only in email mode. Each button builds its flow from AccountBusinessLinkFactory and shows
 * it.
 */
package com.arcsoft.privarex.account.node

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.arcsoft.closeli.ThirdPartyLoginModel
import com.arcsoft.closeli.account.AccountBusinessLinkFactory
import com.arcsoft.closeli.account.LoginAccountType
import com.arcsoft.privarex.databinding.FragmentFaceBookSelectBinding

class FaceBookSelectActionViewNode : BaseFragmentViewNode<FaceBookSelectActionViewNode>()  {

    companion object {
        private const val TAG: String = "FaceBookSelectActionViewNode"

        fun setup(
            parentActivity: FragmentActivity,
            containerId: Int,
            nodeTag: String,
            setup: BaseFragmentViewNode<FaceBookSelectActionViewNode>.Setter.() -> Unit = {}
        ): FaceBookSelectActionViewNode {
            return FaceBookSelectActionViewNode().apply {
                // The caller's setup lambda runs first, so the setAction and
                // setNextViewNodeSwitcher calls below always override whatever it set.
                Setter(parentActivity, containerId, nodeTag).apply(setup).apply {
                    setAction { 0 }
                    setNextViewNodeSwitcher { null }
                }
            }
        }
    }

    private lateinit var viewBinding: FragmentFaceBookSelectBinding

    private fun initData() {
        // In phone mode the account already in the view model is left untouched.
        if (viewModel.loginType == LoginAccountType.LOGIN_ACCOUNT_TYPE_EMAIL) {
            viewModel.setAccount(ThirdPartyLoginModel.faceBookAuthResult.value?.email)
        }
    }

    private fun initViews() {
        viewBinding.ivBack.setOnClickListener { onBack() }
        viewBinding.btnBindAccount.setOnClickListener {
            AccountBusinessLinkFactory.createFaceBookBindLink(this).show()
        }
        viewBinding.btnRegister.setOnClickListener {
            AccountBusinessLinkFactory.createFaceBookRegisterLink(this).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater property rather than the inflater
        // parameter.
        viewBinding = FragmentFaceBookSelectBinding.inflate(layoutInflater, container, false)
        initData()
        initViews()
        return viewBinding.root
    }
}
