/*
 * Lists the preview modes as plain enum constants, with no fields or behaviour attached.
 */
package com.arcsoft.privarex.ui

enum class PreviewType {
    Normal,
    MergedGunBallFull,
    MergedGunBallCenter,
    FakeThreeChannelMain,
    MergedThreeChannelMain,
    MergedThreeChannelSub,
    MergedThreeChannelAll,
    MergedThreeChannelAllLand;
}
