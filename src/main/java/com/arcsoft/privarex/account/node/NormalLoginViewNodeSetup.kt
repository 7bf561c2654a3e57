package com.arcsoft.privarex.account.node

// Setup block for NormalLoginViewNode; it configures nothing.
internal val normalLoginViewNodeSetup: BaseFragmentViewNode<NormalLoginViewNode>.Setter.() -> Unit = {
}
