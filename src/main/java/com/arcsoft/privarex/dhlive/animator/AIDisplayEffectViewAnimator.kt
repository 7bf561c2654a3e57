/*
 * Plays a two-stage hand-off animation from a button to a target ImageView.
 * animationAIDisplayEffectView records both views' screen positions, runs a scale animator loaded
 * from resources on the button, and when it ends hides the button and starts
 * addEffectImageWithAnimation. That stage adds a temporary image to the root, grows it from half
 * to full scale and opacity while moving it toward the target, then removes it, shows the target
 * and calls the caller's function.
 */
package com.arcsoft.privarex.dhlive.animator

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.arcsoft.privarex.R

/**
 * AI AniamtionKt
 */
class AIDisplayEffectViewAnimator {

    fun animationAIDisplayEffectView(
        context: Context?,
        root: ConstraintLayout,
        btAiDisplayeffect: Button,
        ivAiEffect: ImageView,
        function: () -> Unit
    ) {
        btAiDisplayeffect.visibility = View.VISIBLE
        //按钮缩放动画
        val array = IntArray(2)
        // Positions are read before the scale runs, so the flight starts from where the button was
        // when this method was called.
        btAiDisplayeffect.getLocationOnScreen(array)
        val targetArray = IntArray(2)
        ivAiEffect.getLocationOnScreen(targetArray)

        val anim1 = AnimatorInflater.loadAnimator(context, R.anim.ai_displayeffect_scale_anim)

        val animatorset = AnimatorSet().apply {
            playTogether(anim1)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    btAiDisplayeffect.visibility = View.GONE
                    // With a null context the second stage never runs, so the target is never
                    // shown and the callback is never called.
                    context?.let {
                        addEffectImageWithAnimation(
                            it,
                            root,
                            btAiDisplayeffect,
                            ivAiEffect,
                            array,
                            targetArray,
                            function
                        )
                    }
                }
            })
            setTarget(btAiDisplayeffect)
            playTogether(anim1)
            setTarget(btAiDisplayeffect)
        }
        animatorset.start()
    }

    /**
     * 执行图层添加和动画
     */
    private fun addEffectImageWithAnimation(
        context: Context,
        group: ViewGroup,
        fromImage: Button,
        targetImage: ImageView,
        fromLocation: IntArray,
        toLocation: IntArray,
        function: () -> Unit
    ) {
        // 新建一个图层用于展示动画
        val iv = ImageView(context)
        iv.setImageResource(R.mipmap.ai_display_effect_vertical_on)
        // The temporary image is sized like the target.
        val params = FrameLayout.LayoutParams(targetImage.width, targetImage.height)
        // It starts at the button's horizontal centre and 48dp above its top, using screen
        // coordinates as the view position.
        iv.x = fromLocation[0].toFloat() + fromImage.width / 2
        iv.y = fromLocation[1] - getDp(48).toFloat()
        iv.layoutParams = params
        iv.scaleX = 0.5f
        iv.scaleY = 0.5f
        iv.alpha = 0.5f
        // 添加到父级容器
        group.addView(iv)
        // 动画集合
        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(iv, "scaleX", 0.5f, 1.0f),
            ObjectAnimator.ofFloat(iv, "scaleY", 0.5f, 1.0f),
            ObjectAnimator.ofFloat(iv, "alpha", 0.5f, 1.0f),
            ObjectAnimator.ofFloat(iv, "translationX", toLocation[0].toFloat()),
            ObjectAnimator.ofFloat(
                iv,
                "translationY",
                toLocation[1].toFloat() - getDp(48) + targetImage.height / 2
            )
        )
        // Removing the image, showing the target and calling back all wait until the 500 ms set
        // completes.
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // 动画结束后移除图层
                group.removeView(iv)
                targetImage.visibility = View.VISIBLE
                function.invoke()
            }
        })
        set.duration = 500
        set.start()
    }

    /**
     * dp转px
     */
    //把dp转化为px值
    fun getDp(dp: Int): Int {
        // Uses the system display metrics, not the passed context, and truncates the result. For
        // example, 5dp at density 1.5 gives 7px.
        val r = Resources.getSystem()
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), r.displayMetrics
        ).toInt()
        return px
    }

}
