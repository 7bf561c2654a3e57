package com.chad.library.adapter.base

import w8.a_2
import w8.b_2
import w8.c_2

/*
 * Default factories for the modules attached to an adapter.
 */
interface d_2 {
    /**
     * Each factory builds a new module bound to the given adapter and caches nothing.
     */
    fun a(baseQuickAdapter: BaseQuickAdapter<*, *>): a_2 {
        return a_2(baseQuickAdapter)
    }

    fun b(baseQuickAdapter: BaseQuickAdapter<*, *>): b_2 {
        return b_2(baseQuickAdapter)
    }

    fun c(baseQuickAdapter: BaseQuickAdapter<*, *>): c_2 {
        return c_2(baseQuickAdapter)
    }

}
