/*
 * Binds a receiver to ConfirmAction.confirm and presents that suspend method as a Function2 of
 * AccountViewModel and Continuation, so a caller can run the confirm step like any other function
 * value.
 */
package com.arcsoft.privarex.account

import com.arcsoft.closeli.account.AccountViewModel

import com.arcsoft.closeli.account.action.ConfirmAction
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReference

/**
 * The arity, owner, name and signature describe the target; invoke uses the bound receiver.
 */
internal class PhoneRegisterConfirmFunction(receiver: Any) :
    FunctionReference(
        2, receiver, ConfirmAction::class.java,
        "confirm",
        "confirm(Lcom/arcsoft/closeli/account/AccountViewModel;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0
    ), Function2<AccountViewModel, Continuation<in Int>, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        viewModel: AccountViewModel,
        continuation: Continuation<in Int>
    ): Any? {
        return ((this.receiver as ConfirmAction)::confirm as Function2<AccountViewModel, Continuation<in Int>, Any?>)
            .invoke(viewModel, continuation)
    }
}
