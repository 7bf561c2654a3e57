/*
 * Helpers that treat a ViewPager2's adapter as a BindingAdapter: setup builds and installs one,
 * the others read or replace its models.
 */
@file:JvmName("CLCalendarKt")

package com.arcsoft.privarex.widget.calendar

import com.drake.brv.BindingAdapter
import androidx.viewpager2.widget.ViewPager2

/**
 * Throws when the adapter is missing or of another type.
 */
fun ViewPager2.getBindingAdapter() = adapter as? BindingAdapter ?: throw NullPointerException("ViewPager2 without BindingAdapter")

fun ViewPager2.getModels() = getBindingAdapter().models

fun ViewPager2.setModels(models: List<Any>?) {
    getBindingAdapter().models = models
}

fun ViewPager2.setup(block: BindingAdapter.(ViewPager2) -> Unit) = BindingAdapter().apply {
    block(this, this@setup)
}.also { adapter = it }
