/*
 * Gives each account flow step one entry point to one cloud operation: a subclass overrides one of
 * the open operations, execute finds which one by reflection the first time it runs and calls it
 * from then on. Each operation the class leaves alone throws UnsupportedOperationException naming
 * the subclass.
 */
package com.arcsoft.closeli.account

/**
 * One cloud operation of the account flows. Each action overrides the operation it performs;
 * execute runs that one, so a flow can take any action as `X::execute`.
 */
abstract class BusinessAction {

    open suspend fun confirm(model: AccountViewModel): Int = unsupported("confirm")
    open suspend fun login(model: AccountViewModel): Int = unsupported("login")
    open suspend fun register(model: AccountViewModel): Int = unsupported("register")
    open suspend fun sendCheckCode(model: AccountViewModel): Int = unsupported("sendCheckCode")
    open suspend fun forgetPassword(model: AccountViewModel): Int = unsupported("forgetPassword")
    open suspend fun resetPassword(model: AccountViewModel): Int = unsupported("resetPassword")
    open suspend fun sendActiveEmail(model: AccountViewModel): Int = unsupported("sendActiveEmail")
    open suspend fun bindThirdPartyAccountLogin(model: AccountViewModel): Int =
        unsupported("bindThirdPartyAccountLogin")
    open suspend fun setPasswordFirstTime(model: AccountViewModel): Int = unsupported("setPasswordFirstTime")

    /** The operation this action's class overrides, looked up once. */
    private val operation: String by lazy {
        // Collects the method names declared on the runtime class and each superclass up to, but
        // not including, BusinessAction. Any declared method with a listed name counts, whatever
        // its parameters or visibility.
        val own = generateSequence<Class<*>>(javaClass) { it.superclass }
            .takeWhile { it != BusinessAction::class.java }
            .flatMap { it.declaredMethods.asSequence().map { m -> m.name } }
            .toSet()
        // The first name in OPERATIONS order wins, so a subclass declaring both login and confirm
        // runs login. With no listed name declared, confirm is used, and the base confirm throws.
        OPERATIONS.firstOrNull { it in own } ?: "confirm"
    }

    suspend fun execute(model: AccountViewModel): Int = when (operation) {
        "login" -> login(model)
        "register" -> register(model)
        "sendCheckCode" -> sendCheckCode(model)
        "forgetPassword" -> forgetPassword(model)
        "resetPassword" -> resetPassword(model)
        "sendActiveEmail" -> sendActiveEmail(model)
        "bindThirdPartyAccountLogin" -> bindThirdPartyAccountLogin(model)
        "setPasswordFirstTime" -> setPasswordFirstTime(model)
        else -> confirm(model)
    }

    /**
     * The country code chosen in CountryManager, read through the model.
     */
    protected fun countryCode(model: AccountViewModel): Int = model.countryCode()

    protected fun countryCodeString(model: AccountViewModel): String = model.countryCode().toString()

    private fun unsupported(name: String): Int =
        throw UnsupportedOperationException("${javaClass.simpleName} does not $name")

    private companion object {
        // The order sets which operation wins when a subclass declares several; confirm is last
        // because it is also the fallback.
        val OPERATIONS = listOf(
            "login", "register", "sendCheckCode", "forgetPassword", "resetPassword",
            "sendActiveEmail", "bindThirdPartyAccountLogin", "setPasswordFirstTime", "confirm"
        )
    }
}
