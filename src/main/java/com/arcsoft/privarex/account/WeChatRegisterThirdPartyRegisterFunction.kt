/*
 * Exposes ThirdPartyRegisterActionWrapper.register, bound to its receiver, as a Function2 of
 * AccountViewModel and Continuation, so the suspend third-party registration step can be called as
 * a function value.
 */
package com.arcsoft.privarex.account

import com.arcsoft.closeli.account.AccountViewModel

import com.arcsoft.closeli.account.action.ThirdPartyRegisterActionWrapper
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReference

internal class WeChatRegisterThirdPartyRegisterFunction(receiver: Any) :
    FunctionReference(
        2, receiver, ThirdPartyRegisterActionWrapper::class.java,
        "register",
        "register(Lcom/arcsoft/closeli/account/AccountViewModel;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0
    ), Function2<AccountViewModel, Continuation<in Int>, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        viewModel: AccountViewModel,
        continuation: Continuation<in Int>
    ): Any? {
        // Forwards both arguments to register; a receiver of another type makes the cast throw
        // before register runs.
        return ((this.receiver as ThirdPartyRegisterActionWrapper)::register as Function2<AccountViewModel, Continuation<in Int>, Any?>)
            .invoke(viewModel, continuation)
    }
}
