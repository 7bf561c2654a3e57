/*
 * Adapts the suspend SendCheckCodeActionWrapper.sendCheckCode, bound to one receiver, into a
 * Function2 that takes an AccountViewModel and a Continuation and can be stored or passed like any
 * function.
 */
package com.arcsoft.privarex.account

import com.arcsoft.closeli.account.AccountViewModel

import com.arcsoft.closeli.account.action.SendCheckCodeActionWrapper
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReference

/**
 * The name and signature given to FunctionReference match the method that invoke forwards to.
 */
internal class WeChatBindSendCheckCodeFunction(receiver: Any) :
    FunctionReference(
        2, receiver, SendCheckCodeActionWrapper::class.java,
        "sendCheckCode",
        "sendCheckCode(Lcom/arcsoft/closeli/account/AccountViewModel;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0
    ), Function2<AccountViewModel, Continuation<in Int>, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        viewModel: AccountViewModel,
        continuation: Continuation<in Int>
    ): Any? {
        return ((this.receiver as SendCheckCodeActionWrapper)::sendCheckCode as Function2<AccountViewModel, Continuation<in Int>, Any?>)
            .invoke(viewModel, continuation)
    }
}
