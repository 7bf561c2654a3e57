/*
 * Shows whether the user follows an official account and, if not, offers a button that saves the
 * displayed image to the gallery and then opens WeChat. initView runs on every onResume: it shows
 * a progress circle, asks ThirdPartyAccountManager for the follow status and then updates the
 * title, the image's selected state and the button's visibility on the UI thread. The save handler
 * inserts the image into MediaStore and broadcasts a scan request. It launches WeChat only if
 * saving worked, and any error ends in a single toast.
 */
package com.arcsoft.closeli.fragment

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.graphics.drawable.toBitmap

import com.arcsoft.closeli.R
import com.arcsoft.privarex.account.ThirdPartyAccountManager
import com.arcsoft.closeli.databinding.FragWxOfficialAccountBinding
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.UIApiUtils

class WxOfficialAccountFragment : HomeFragment() {
    private lateinit var viewBinding: FragWxOfficialAccountBinding

    /**
     * Because onResume calls this, the status is read again after returning from WeChat, and each
     * call replaces the earlier click listener.
     */
    private fun initView() = with(viewBinding) {
        SystemUtils.showProgressCircle(activity)
        ThirdPartyAccountManager.getOfficialAccountStatus {
            SystemUtils.hideProgressCircle()
            // Without an attached activity the views are left unchanged.
            activity?.runOnUiThread {
                followTitle.setText(if(it) R.string.followed_official_account else R.string.not_follow_official_account)
                officeAccount.isSelected = it
                saveToLocal.visibility = if(it) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                saveToLocal.setOnClickListener {
                    val bitmap = officeAccount.drawable.toBitmap()
                    var error = ""
                    // The file name is the current time in whole seconds; for example, 1234567 ms
                    // gives "1234", so two saves within the same second share a name.
                    val file = SystemUtils.saveBitmap(bitmap, (System.currentTimeMillis() / 1000).toString())
                    var success = false
                    // Any Throwable, including one from a null file, leaves success false; the
                    // scan broadcast runs only after a successful insert.
                    try {
                        MediaStore.Images.Media.insertImage(context?.contentResolver, file!!.absolutePath, file.name, null)
                            ?: throw IllegalStateException("insertImage returned null")
                        success = true
                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        intent.data = Uri.fromFile(file)
                        context?.sendBroadcast(intent)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    if(!success) {
                        error = getString(R.string.ios_save_failed)
                    }

                    // 打开微信
                    if(error.isEmpty()) {
                        // Starts WeChat's launcher activity through an explicit component; if no
                        // such activity exists, the error becomes the not-installed message.
                        try {
                            val intent = Intent(Intent.ACTION_MAIN)
                            intent.addCategory(Intent.CATEGORY_LAUNCHER)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                            intent.component = cmp
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            error = getString(R.string.not_install_wx)
                        }
                    }
                    // At most one toast is shown, because the launch is skipped once saving has
                    // failed.
                    if (error.isNotEmpty()) {
                        UIApiUtils.showNewStyleToast(
                            activity, error, Toast.LENGTH_SHORT
                        )
                    }
                }
            }
        }
    }

    /**
     * Only inflates the layout; the views are filled in onResume through initView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = FragWxOfficialAccountBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        initView()
    }
}
