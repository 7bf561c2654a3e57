/*
 * Exposes SetPasswordFirstTimeBusinessAction.setPasswordFirstTime, bound to one receiver, as a
 * Function2 over an AccountViewModel and a Continuation, so the suspend step can be passed around
 * as a function value.
 */
package com.arcsoft.privarex.account

import com.arcsoft.closeli.account.AccountViewModel

import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReference

internal class OneClickSetPasswordFirstTimeFunction(receiver: Any) :
    FunctionReference(
        2, receiver, SetPasswordFirstTimeBusinessAction::class.java,
        "setPasswordFirstTime",
        "setPasswordFirstTime(Lcom/arcsoft/closeli/account/AccountViewModel;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0
    ), Function2<AccountViewModel, Continuation<in Int>, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        viewModel: AccountViewModel,
        continuation: Continuation<in Int>
    ): Any? {
        // The cast throws unless the receiver is a SetPasswordFirstTimeBusinessAction; the result
        // is either the Int outcome or the suspension marker.
        return ((this.receiver as SetPasswordFirstTimeBusinessAction)::setPasswordFirstTime as Function2<AccountViewModel, Continuation<in Int>, Any?>)
            .invoke(viewModel, continuation)
    }
}
