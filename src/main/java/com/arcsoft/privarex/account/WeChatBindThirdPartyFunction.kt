/*
 * Makes ThirdPartyLoginBusinessActionWrapper.bindThirdPartyAccountLogin on a bound receiver
 * callable as a Function2 of AccountViewModel and Continuation, so this suspend step can be passed
 * around as a function value.
 */
package com.arcsoft.privarex.account

import com.arcsoft.closeli.account.AccountViewModel

import com.arcsoft.closeli.account.action.ThirdPartyLoginBusinessActionWrapper
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReference

internal class WeChatBindThirdPartyFunction(receiver: Any) :
    FunctionReference(
        2, receiver, ThirdPartyLoginBusinessActionWrapper::class.java,
        "bindThirdPartyAccountLogin",
        "bindThirdPartyAccountLogin(Lcom/arcsoft/closeli/account/AccountViewModel;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0
    ), Function2<AccountViewModel, Continuation<in Int>, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        viewModel: AccountViewModel,
        continuation: Continuation<in Int>
    ): Any? {
        // invoke hands the view model and continuation to the receiver's method; the Any? result
        // is either its Int outcome or the marker showing that it suspended.
        return ((this.receiver as ThirdPartyLoginBusinessActionWrapper)::bindThirdPartyAccountLogin as Function2<AccountViewModel, Continuation<in Int>, Any?>)
            .invoke(viewModel, continuation)
    }
}
