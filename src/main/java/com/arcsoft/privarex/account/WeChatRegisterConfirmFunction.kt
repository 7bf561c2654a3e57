/*
 * Presents ConfirmAction.confirm on a bound receiver as a Function2 over AccountViewModel and
 * Continuation, so the suspend confirm step can be passed and invoked as a value.
 */
package com.arcsoft.privarex.account

import com.arcsoft.closeli.account.AccountViewModel

import com.arcsoft.closeli.account.action.ConfirmAction
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReference

internal class WeChatRegisterConfirmFunction(receiver: Any) :
    FunctionReference(
        2, receiver, ConfirmAction::class.java, "confirm",
        "confirm(Lcom/arcsoft/closeli/account/AccountViewModel;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0
    ), Function2<AccountViewModel, Continuation<in Int>, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        viewModel: AccountViewModel,
        continuation: Continuation<in Int>
    ): Any? {
        // The cast to ConfirmAction throws for any other receiver type; both arguments are
        // forwarded unchanged.
        return ((this.receiver as ConfirmAction)::confirm as Function2<AccountViewModel, Continuation<in Int>, Any?>)
            .invoke(viewModel, continuation)
    }
}
