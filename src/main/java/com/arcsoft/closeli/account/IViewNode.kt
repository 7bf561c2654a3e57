package com.arcsoft.closeli.account

/**
 * One step of an account flow: it is shown, runs its action on the model M when the user goes on
 * and hands the result R to the switcher that names the next step.
 */
interface IViewNode<E : IViewNode<E, M, R>, M, R> {
    fun show()

    fun onBack(): Boolean

    suspend fun onNext(): R?
}
