/*
 * Presents SendCheckCodeActionWrapper.sendCheckCode on a bound receiver as a Function2 of
 * AccountViewModel and Continuation, so the suspend check-code step can be stored and triggered as
 * a function value.
 */
package com.arcsoft.privarex.account

import com.arcsoft.closeli.account.AccountViewModel

import com.arcsoft.closeli.account.action.SendCheckCodeActionWrapper
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReference

internal class PhoneRegisterSendCheckCodeFunction(receiver: Any) :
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
        // The receiver is cast back to SendCheckCodeActionWrapper; the returned Any? carries the
        // Int result or the suspension marker.
        return ((this.receiver as SendCheckCodeActionWrapper)::sendCheckCode as Function2<AccountViewModel, Continuation<in Int>, Any?>)
            .invoke(viewModel, continuation)
    }
}
