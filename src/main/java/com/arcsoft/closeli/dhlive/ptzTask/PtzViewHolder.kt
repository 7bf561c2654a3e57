/*
 * Binds one saved PTZ favourite to a list row: its name, a thumbnail and two click handlers. The
 * thumbnail comes from a local file when picPath names an existing file. Otherwise it comes from a
 * URL that is used as-is when its token matches the current cloud token, or else rebuilt through
 * the device data layer. The enclosing screen supplies the camera, the token lookup and the click
 * actions through ViewHolderListener.
 */
package com.arcsoft.closeli.dhlive.ptzTask

import android.net.Uri
import android.text.TextUtils
import android.view.View
import app.cloud.CloudManager
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.adapter.RecyclerViewHolder
import com.arcsoft.closeli.data.PtzFavoriteInfo
import com.arcsoft.closeli.databinding.QuickLocationPtzItemBinding
import com.arcsoft.privarex.dhmain.viewholder.DeviceItemRes
import com.arcsoft.privarex.dhmain.viewholder.getDeviceItemRes
import com.privarex.devicecomponents.CameraInfo
import com.squareup.picasso.Picasso
import java.io.File

class PtzViewHolder(itemView: View, val mListener: ViewHolderListener) : RecyclerViewHolder<PtzFavoriteInfo>(itemView) {

    val viewBinding: QuickLocationPtzItemBinding = QuickLocationPtzItemBinding.bind(itemView)

    override fun onBind(position: Int, apiResponse: PtzFavoriteInfo?) {
        super.onBind(position, apiResponse)
        // A null item stops binding after the base call, so no text, image or listeners are set.
        val item = apiResponse ?: return
        viewBinding.txtName.text = item.name
        // Without a camera the IPC resources supply the default image.
        val itemRes = mListener.cameraInfo?.getDeviceItemRes() ?: DeviceItemRes.IPC
        if (!TextUtils.isEmpty(item.picPath)) {
            val f = File(item.picPath)
            // picPath may be a cached file path or a remote URL; an existing file wins and no URL
            // is built.
            val bCacheFileExist = f.exists()
            if(bCacheFileExist){
                Picasso.get().load(f).placeholder(itemRes.defaultImg).into(viewBinding.ivQuickLocationPtz)
            }else{
                val tokenParam = mListener.getUrlParamToken(item.picPath)
                val imgUrl =
                    if (tokenParam != null && tokenParam.equals(CloudManager.getInstance().getToken(), true)) {
                        item.picPath
                    } else {
                        // Example: picPath p/a.jpg?token=t1&sig=s&id=7 gives base p/a.jpg and
                        // params {id=7}, which getFileUrlWithParams turns into the URL to load.
                        val res = HashMap<String, String>();
                        val uri = Uri.parse(item.picPath);
                        // queryParameterNames holds each key once and getQueryParameter returns
                        // its first value, so a repeated key keeps only its first value.
                        val len: Int = uri.queryParameterNames.size;
                        val it: Iterator<String> = uri.queryParameterNames.iterator();
                        for (i in 0 until len) {
                            val key: String = it.next();
                            if (key.equals("token", true) || key.equals("sig", true)) {
                                continue;
                            }
                            val value = uri.getQueryParameter(key);
                            res.put(key, value);
                        }
                        var cloudUrl: String = item.picPath
                        // 去掉 URL 中 ? 之后的参数部分
                        cloudUrl =
                            Regex("\\?").split(
                                cloudUrl,
                                0
                            )[0];
                        Privarex.getInstance().createDeviceData()
                            .getFileUrlWithParams(
                                cloudUrl,
                                res
                            );
                    }
                // The default image serves both while loading and when the load fails.
                Picasso.get().load(imgUrl).placeholder(itemRes.defaultImg).error(itemRes.defaultImg).into(viewBinding.ivQuickLocationPtz)
            }
        } else {
            Picasso.get().load(itemRes.defaultImg).into(viewBinding.ivQuickLocationPtz)
        }
        viewBinding.apply {
            // Listeners are replaced on every bind, so a recycled row acts on this bind's item and
            // position.
            this.ivQuickLocationPtz.setOnClickListener {
                mListener.onItemClicked(item)
            }
            viewBinding.ivQuickLocationPtzDelete.setOnClickListener {
                mListener.removePtz(position, item)
            }
        }
    }

    /**
     * getUrlParamToken returns the token found in picPath or null; cameraInfo may be null.
     */
    interface ViewHolderListener {
        fun onItemClicked(item: PtzFavoriteInfo)
        fun removePtz(position: Int, item: PtzFavoriteInfo)
        fun getUrlParamToken(picPath: String): String?
        val cameraInfo: CameraInfo?
    }

}
