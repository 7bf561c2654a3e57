/*
 * Shows a QR code for a link passed in the fragment arguments, and lets the user save or share a
 * snapshot of the screen as an image. Both buttons follow the same path: they log an analytics
 * event and show a progress circle. They then capture the root view through getViewBitmap and
 * write it to a file named by the current seconds. Finally they either register the file with the
 * gallery through notifyAlbum or pass a FileProvider URI to a share chooser. All view and file
 * work runs on the main thread.
 */
package com.arcsoft.closeli.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.FileProvider
import com.arcsoft.closeli.R
import com.arcsoft.privarex.adddevicenative.utils.createQRCodeBitmap
import com.arcsoft.closeli.databinding.FragShareToOthersBinding
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.utils.ex.view2Bitmap
import java.io.File
import java.io.FileNotFoundException
import java.net.URLDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ShareToOthersFragment: HomeFragment() {

    /**
     * Set in onCreateView before initView runs, and every other member reads it, so none of them
     * may be called earlier.
     */
    private lateinit var viewBinding: FragShareToOthersBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = FragShareToOthersBinding.inflate(inflater, container, false)
        initView()
        return viewBinding.root
    }

    private fun initView() {
        viewBinding.shareTitle.text =
            getString(
            R.string.share_to_other_title,
            SystemUtils.getAppName(activity)
        )
        //show bottom line.
        viewBinding.saveToLocal.apply {
            // Adds the underline flag while keeping the paint's existing flags.
            paint.flags = paint.flags or Paint.UNDERLINE_TEXT_FLAG
            onClick {
                CLGPManager.getInstance()
                    .send("eventLog",
                        CLGPBaseProperty(0), "Share",
                        "QRCodeSharePictureSave", "Event")
                // The block switches straight to the main thread, so the capture, the saveBitmap
                // call and the progress circle all run there.
                CoroutineScope(Dispatchers.IO).launch {
                    withContext(Dispatchers.Main) {
                        SystemUtils.showProgressCircle(mActivity)
                        val bmp = getViewBitmap()
                        // The capture resumes only after a 100 ms delay, so the fragment may have
                        // been detached by then; in that case the circle is hidden and nothing is
                        // saved.
                        if (!isAdded) {
                            SystemUtils.hideProgressCircle()
                            return@withContext
                        }
                        // The name is the time in whole seconds, e.g. 1700000000123 ms gives
                        // "1700000000", so two saves in the same second pass the same name.
                        val file = SystemUtils.saveBitmap(
                            bmp,
                            (System.currentTimeMillis() / 1000).toString()
                        )
                        SystemUtils.hideProgressCircle()
                        // A null file means no gallery entry and no toast, and the circle is
                        // already hidden.
                        if (file != null) {
                            notifyAlbum(file)
                        }
                    }
                }
            }
        }
        viewBinding.btnShare.onClick {
            CLGPManager.getInstance()
                .send("eventLog",
                    CLGPBaseProperty(0), "Share",
                    "QRCodeShareTo", "Event")
            CoroutineScope(Dispatchers.IO).launch {
                withContext(Dispatchers.Main) {
                    SystemUtils.showProgressCircle(mActivity)
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "image/*"
                    }
                    val viewBitmap = getViewBitmap()
                    if (!isAdded) {
                        SystemUtils.hideProgressCircle()
                        return@withContext
                    }
                    val file= SystemUtils.saveBitmap(
                        viewBitmap,
                        (System.currentTimeMillis() / 1000).toString()
                    )
                    // The authority "<package>.fileProvider" must match the provider the app
                    // declares. If the save failed or there is no context, the stream extra is
                    // null and the chooser still opens.
                    val fileUri = if (file != null) {
                        context?.let {
                            FileProvider.getUriForFile(
                                it,
                                "${it.packageName}.fileProvider",
                                file
                            )
                        }
                    } else {
                        null
                    }
                    sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
                    val shareIntent = Intent.createChooser(sendIntent, getString(R.string.video_edit_share))
                    startActivity(shareIntent)
                    SystemUtils.hideProgressCircle()
                }
            }
        }
        // A missing argument or a null arguments bundle falls back to an empty string.
        val url = arguments?.getString(".SHARE_URL", "")?:""
        // Plus signs become %20 and then spaces, which is the same result URLDecoder gives for "+"
        // on its own.
        val shareUrl = URLDecoder.decode(url.replace("+", "%20"), "utf-8")
        // A second decode handles links encoded twice: "a%253Db" becomes "a%3Db" after the first
        // pass and "a=b" after this one. A "+" produced by the first pass is turned into a space
        // here.
        val decodeUrl = URLDecoder.decode(shareUrl, "utf-8")
        // The QR bitmap side is 200 dp converted to pixels for this screen.
        viewBinding.qrCode.setImageBitmap(
            createQRCodeBitmap(
                decodeUrl,
                SystemUtils.dp2px(
                    context,
                    200F
                )
            )
        )
        CLGPManager.getInstance()
            .send("eventLog",
                CLGPBaseProperty(0), "Share",
                "QRCodeSharePicture", "Event")
    }

    /**
     * Hides the share button and swaps the save label, then waits 100 ms so the change is drawn.
     * It snapshots the root, restores both views and resumes with the bitmap. The caller must be
     * on the main thread because this touches views.
     */
    private suspend fun getViewBitmap() = suspendCoroutine<Bitmap> { continuation ->
        viewBinding.btnShare.visibility = View.GONE
        viewBinding.saveToLocal.setText(R.string.long_click_save_image)
        viewBinding.root.postDelayed({
            val bmp = viewBinding.root.view2Bitmap()
            viewBinding.btnShare.visibility = View.VISIBLE
            viewBinding.saveToLocal.setText(R.string.save_to_album)
            continuation.resume(bmp)
        }, 100)
    }

    /**
     * A null insert result or a missing file ends silently, without the scan broadcast or the
     * success toast.
     */
    private suspend fun notifyAlbum(file: File) = withContext(GlobalDispatchers.Main) {
        try {
            MediaStore.Images.Media.insertImage(
                context?.contentResolver, file.absolutePath,
                file.name, null
            ) ?: return@withContext
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return@withContext
        }

        // Notify Media Scanner
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val uri = Uri.fromFile(file)
        intent.data = uri
        context?.sendBroadcast(intent)
        UIApiUtils.showNewStyleToast(
            mActivity, getString(
                R.string
                    .setting_monitor_save_success
            ), Toast.LENGTH_SHORT
        )
    }
}
