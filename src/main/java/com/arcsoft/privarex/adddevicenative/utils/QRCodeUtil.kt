/*
 * Renders text as a square QR code Bitmap with ZXing. The short overload picks a charset, passes
 * error correction "L", margin "1" and black on white, and delegates to the full overload. The
 * full overload builds the hint table, encodes a BitMatrix of the requested size and copies each
 * module into an ARGB_8888 pixel array. Both overloads return null for null or empty content, a
 * non-positive width, or a WriterException.
 */
package com.arcsoft.privarex.adddevicenative.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.v2.clsdk.common.Logger2
import java.util.Hashtable

private const val TAG = "QRCodeUtil"

fun createQRCodeBitmap(
    content: String?,
    width: Int
): Bitmap? {
    val QRCODE_CUSTOM_CHARSET = "".trim()
    // A null or empty custom charset falls back to UTF-8, and the log line records both values.
    @Suppress("SENSELESS_COMPARISON")
    val charSet = if (
        QRCODE_CUSTOM_CHARSET == null ||
        QRCODE_CUSTOM_CHARSET.isEmpty()
    ) {
        "UTF-8"
    } else {
        QRCODE_CUSTOM_CHARSET
    }
    Logger2.log("QRCodeUtil", "createQRCodeBitmap- QRCODE_CUSTOM_CHARSET=$QRCODE_CUSTOM_CHARSET, charSet=$charSet")
    return createQRCodeBitmap(
        content,
        width,
        charSet,
        "L",
        "1",
        Color.BLACK,
        Color.WHITE
    )
}

fun createQRCodeBitmap(
    content: String?,
    width: Int,
    character_set: String?,
    error_correction: String?,
    margin: String?,
    color_black: Int,
    color_white: Int
): Bitmap? {
    // 字符串内容判空
    // 宽和高>0
    if (content == null || content.isEmpty() ||
        width <= 0
    ) {
        return null
    }
    try {
        /** 1.设置二维码相关配置 */
        val hints = Hashtable<EncodeHintType, Any>()
        // 字符转码格式设置
        if (!TextUtils.isEmpty(character_set)) {
            // Hints are added only for non-empty strings, so a null or empty argument leaves
            // ZXing's default for that setting.
            hints[EncodeHintType.CHARACTER_SET] = character_set!!
        }
        // 容错率设置
        if (!TextUtils.isEmpty(error_correction)) {
            hints[EncodeHintType.ERROR_CORRECTION] = error_correction!!
        }
        // 空白边距设置
        if (!TextUtils.isEmpty(margin)) {
            hints[EncodeHintType.MARGIN] = margin!!
        }
        /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
        val bitMatrix = QRCodeWriter().encode(
            content, BarcodeFormat.QR_CODE, width, width, hints
        )
        /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
        val pixels = IntArray(width * width)
        // Copies in row-major order, so pixel (x, y) goes to index y * width + x; for width 300,
        // the point x=5, y=2 lands at 605 of 90000 entries.
        for (y in 0 until width) {
            for (x in 0 until width) {
                // bitMatrix.get(x,y)方法返回true是黑色色块，false是白色色块
                if (bitMatrix[x, y]) {
                    pixels[y * width + x] = color_black //黑色色块像素设置
                } else {
                    pixels[y * width + x] = color_white // 白色色块像素设置
                }
            }
        }
        /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,之后返回Bitmap对象 */
        val bitmap = Bitmap.createBitmap(
            width, width, Bitmap.Config.ARGB_8888
        )
        // Stride equals width because each block of width entries is exactly one bitmap row.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, width)
        return bitmap
    } catch (e: WriterException) {
        // Only WriterException is caught here; after printing, control falls through to the final
        // return null.
        e.printStackTrace()
    }
    return null
}
