/*
 * Wraps the suspend LoginBusinessActionWrapper.login of a bound receiver as a Function2 taking an
 * AccountViewModel and a Continuation, so the login step can be held and run as a function value.
 */
package com.arcsoft.privarex.account

import com.arcsoft.closeli.account.AccountViewModel

import com.arcsoft.closeli.account.action.LoginBusinessActionWrapper
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReference

internal class WeChatRegisterLoginFunction(receiver: Any) :
    FunctionReference(
        2, receiver, LoginBusinessActionWrapper::class.java,
        "login",
        "login(Lcom/arcsoft/closeli/account/AccountViewModel;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0
    ), Function2<AccountViewModel, Continuation<in Int>, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        viewModel: AccountViewModel,
        continuation: Continuation<in Int>
    ): Any? {
        // The returned Any? is login's Int result or, if login suspends, the suspension marker.
        return ((this.receiver as LoginBusinessActionWrapper)::login as Function2<AccountViewModel, Continuation<in Int>, Any?>)
            .invoke(viewModel, continuation)
    }
}
