/*
 * Exposes ThirdPartyLoginBusinessActionWrapper.login, with its receiver bound, as a Function2 that
 * takes an AccountViewModel and a Continuation, so the suspend third-party login can be handled as
 * a value.
 */
package com.arcsoft.privarex.account

import com.arcsoft.closeli.account.AccountViewModel

import com.arcsoft.closeli.account.action.ThirdPartyLoginBusinessActionWrapper
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReference

internal class WeChatLoginFunction(receiver: Any) :
    FunctionReference(
        2, receiver, ThirdPartyLoginBusinessActionWrapper::class.java,
        "login",
        "login(Lcom/arcsoft/closeli/account/AccountViewModel;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0
    ), Function2<AccountViewModel, Continuation<in Int>, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        viewModel: AccountViewModel,
        continuation: Continuation<in Int>
    ): Any? {
        // Unlike the phone login wrappers, this one needs a receiver that is a
        // ThirdPartyLoginBusinessActionWrapper, not a LoginBusinessActionWrapper.
        return ((this.receiver as ThirdPartyLoginBusinessActionWrapper)::login as Function2<AccountViewModel, Continuation<in Int>, Any?>)
            .invoke(viewModel, continuation)
    }
}
