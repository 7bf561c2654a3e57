/*
 * Shows a picture of four random characters and calls onPass, with the dialog itself, when the
 * user types them back. The first code is drawn when the dialog is constructed. onCreate finds the
 * views and paints the code. Each wrong try shows the error view, clears the field, and draws and
 * paints a fresh code.
 */
package com.arcsoft.closeli.login.verification.local

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialog
import com.arcsoft.closeli.R
import java.security.SecureRandom

/**
 * The picture check made on the device before a code or mail is requested: it draws a few random
 * characters and calls onPass only when they are typed back (case ignored). A wrong try draws new
 * ones. inputMode names the flow that asks ("Register", "ResetPassword").
 */
class PictureVerificationDialog(
    context: Context,
    val inputMode: String,
    private val onPass: (PictureVerificationDialog) -> Unit
) : AppCompatDialog(context) {

    companion object {
        private const val CODE_LENGTH = 4
        /**
         * There are 32 characters here, with I, O, 0 and 1 left out, so a four-character code has
         * 32^4 = 1,048,576 possible values.
         */
        private const val CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        private val random = SecureRandom()
    }

    /** The characters drawn now. */
    var code: String = newCode()
        private set

    private lateinit var picture: ImageView
    private lateinit var input: EditText
    private lateinit var error: View

    /**
     * Each position is picked on its own by the SecureRandom, so a code can repeat a character.
     */
    private fun newCode() = (1..CODE_LENGTH).map { CHARS[random.nextInt(CHARS.length)] }.joinToString("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_picture_verification)
        picture = findViewById<ImageView>(R.id.iv_picture_code)!!
        input = findViewById<EditText>(R.id.et_picture_code)!!
        error = findViewById<View>(R.id.tv_picture_code_error)!!
        drawCode()
        findViewById<Button>(R.id.btn_picture_code_ok)!!.setOnClickListener {
            // Spaces around the input are trimmed and case is ignored, so " ab3k" matches "AB3K".
            // A later pass leaves the error view shown.
            if (input.text.toString().trim().equals(code, ignoreCase = true)) {
                onPass(this)
            } else {
                error.visibility = View.VISIBLE
                input.setText("")
                code = newCode()
                drawCode()
            }
        }
    }

    private fun drawCode() {
        val bitmap = Bitmap.createBitmap(320, 112, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(230, 236, 245))
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 72f; color = Color.rgb(30, 60, 120) }
        // Character i is drawn at x = 20 + 70i, so the fourth starts at 230 on the 320-pixel
        // bitmap. It is turned by -15 to 14 degrees about (40 + 70i, 70). Save and restore keep
        // each turn from adding to the next.
        code.forEachIndexed { i, c ->
            canvas.save()
            canvas.rotate(random.nextInt(30) - 15f, 40f + i * 70f, 70f)
            canvas.drawText(c.toString(), 20f + i * 70f, 86f, paint)
            canvas.restore()
        }
        picture.setImageBitmap(bitmap)
    }
}
