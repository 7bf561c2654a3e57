/*
 * Packages NormalRegisterAction.register, bound to a given receiver, as a Function2 over
 * AccountViewModel and Continuation, so the suspend registration step can be invoked as an
 * ordinary function.
 */
package com.arcsoft.privarex.account

import com.arcsoft.closeli.account.AccountViewModel

import com.arcsoft.closeli.account.action.register.NormalRegisterAction
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReference

internal class PhoneRegisterNormalRegisterFunction(receiver: Any) :
    FunctionReference(
        2, receiver, NormalRegisterAction::class.java, "register",
        "register(Lcom/arcsoft/closeli/account/AccountViewModel;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0
    ), Function2<AccountViewModel, Continuation<in Int>, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        viewModel: AccountViewModel,
        continuation: Continuation<in Int>
    ): Any? {
        // A receiver of any other type fails the cast with a ClassCastException before register
        // runs.
        return ((this.receiver as NormalRegisterAction)::register as Function2<AccountViewModel, Continuation<in Int>, Any?>)
            .invoke(viewModel, continuation)
    }
}
