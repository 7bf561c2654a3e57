/*
 * Stores the account and the password-field text in the view model, then calls doOnNext.
 */
package com.arcsoft.privarex.account.node

internal fun saveAccountAndPassword(node: NormalLoginViewNode, account: String?) {
    node.viewModel.account = account
    node.viewModel.password = node.viewBinding.etLoginPassword.text?.toString()
    node.doOnNext()
}
