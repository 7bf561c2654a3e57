/*
 * Gives empty default bodies for the VideoAdListener callbacks covering video ads, banner ads and
 * generic ad events. A subclass can override only the events it needs and inherit do-nothing
 * behaviour for the rest. Every method body is empty except isContainerActive, which returns true.
 * The class holds no fields, so one instance can be reused across ad requests without any reset.
 * The order in which callbacks arrive is set by whoever drives the listener, not by this class.
 */
package com.arcsoft.closeli.dhmain2.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.arcsoft.ads_base.AdsType;
import com.arcsoft.ads_base.VideoAdListener;
import com.arcsoft.ads_base.AdsLoadedInfo;

/**
 * The class is not abstract, so it can also be created directly as a listener that ignores every
 * event and still reports an active container.
 */
public class DHAdsActionListenerAdapter implements VideoAdListener {
    /**
     * adsType is marked non-null and the three identifiers nullable. These annotations are only
     * hints and are not checked at runtime, so an override should guard adId, mediaId and
     * placementId before using them.
     */
    @Override
    public void StartADLoading(@NonNull AdsType adsType, @Nullable String adId, @Nullable String mediaId, @Nullable String placementId) {
    }

    /**
     * The video and banner hooks pass impressionId and tag rather than mediaId and placementId,
     * and even adsType is nullable here.
     */
    public void onVideoStartADLoading(@Nullable AdsType adsType, @Nullable String adId, @Nullable String impressionId, @Nullable String tag) {
    }

    public void onVideoADSetup(@Nullable AdsType adsType, @Nullable String adId, @Nullable String impressionId, @Nullable String tag) {
    }

    public void onBannerADSetup(@Nullable AdsType adsType, @Nullable String adId, @Nullable String impressionId, @Nullable String tag) {

    }

    /**
     * adInfo is the only non-null payload object among these callbacks, and the default discards
     * it.
     */
    @Override
    public void onAdLoaded(@NonNull AdsType adsType, @Nullable String adId, @Nullable String mediaId, @Nullable String placementId, @NonNull AdsLoadedInfo adInfo) {
    }

    @Override
    public void onBannerAdLoaded(@NonNull AdsType adsType, @Nullable String adId, @Nullable String placementId) {

    }

    @Override
    public void onAdShowComplete(@NonNull AdsType adsType, @Nullable String adId, @Nullable String mediaId, @Nullable String placementId) {
    }

    public void onVideoADShow(@Nullable AdsType adsType, @Nullable String adId, @Nullable String impressionId, @Nullable String tag) {
    }

    @Override
    public void onBannerADShow(@Nullable AdsType adsType, @Nullable String adId, @Nullable String impressionId, @Nullable String tag) {

    }

    public void onVideoADReward(@Nullable AdsType adsType, @Nullable String adId, @Nullable String impressionId, @Nullable String tag) {
    }

    public void onVideoADPlayer(@Nullable AdsType adsType, @Nullable String adId, @Nullable String impressionId, @Nullable String tag) {
    }

    public void onVideoADDownload(@Nullable AdsType adsType, @Nullable String adId, @Nullable String impressionId, @Nullable String tag) {
    }

    public void onBannerADDownload(@Nullable AdsType adsType, @Nullable String adId, @Nullable String impressionId, @Nullable String tag) {

    }

    public void onVideoADClick(@Nullable AdsType adsType, @Nullable String adId, @Nullable String impressionId, @Nullable String tag) {
    }

    @Override
    public void onBannerADClick(@Nullable AdsType adsType, @Nullable String adId, @Nullable String impressionId, @Nullable String tag) {

    }

    public void onVideoADClose(@Nullable AdsType adsType, @Nullable String adId, @Nullable String impressionId, @Nullable String tag) {
    }

    /**
     * onInstalled and onDownloadActive take a non-null adsType, unlike the video and banner hooks
     * around them.
     */
    public void onInstalled(@NonNull AdsType adsType, @Nullable String adId, @Nullable String impressionId, @Nullable String tag) {
    }

    public void onDownloadActive(@NonNull AdsType adsType, @Nullable String adId, @Nullable String impressionId, @Nullable String tag) {
    }

    @Override
    public void onBannerADClose(@Nullable AdsType adsType, @Nullable String adId, @Nullable String impressionId, @Nullable String tag) {

    }

    @Override
    public void onAdClick(@NonNull AdsType adsType, @Nullable String adId, @Nullable String impressionId, @Nullable String tag) {
    }

    /**
     * The download status hooks (paused, finished, failed) receive only the ad type, with no ad or
     * impression identifiers.
     */
    public void onDownloadPaused(@NonNull AdsType adsType) {
    }

    /**
     * Here errorCode sits between adId and mediaId, while in the video and banner error hooks it
     * sits between adId and impressionId. Because the neighbouring String parameters would still
     * compile if swapped, check the order when overriding.
     */
    @Override
    public void onAdFailedToLoad(@NonNull AdsType adsType, @Nullable String adId, int errorCode, @Nullable String mediaId, @Nullable String placementId, @Nullable String errorMsg) {
    }

    @Override
    public void onVideoADError(@Nullable AdsType adsType, @Nullable String adId, int errorCode, @Nullable String impressionId, @Nullable String tag, @Nullable String errorMsg) {
    }

    @Override
    public void onBannerADError(@Nullable AdsType adsType, @Nullable String adId, int errorCode, @Nullable String impressionId, @Nullable String tag, @Nullable String errorMsg) {

    }

    /**
     * This callback takes no arguments, so an override cannot tell from it which ad types failed.
     */
    @Override
    public void onAllAdFailedToLoad() {
    }

    /**
     * The long time value is accepted and discarded by default.
     */
    public void onStartLoad(long currentTime) {
    }

    @Override
    public void onPrepareToStart(@NonNull AdsType adsType) {
    }

    /**
     * This is the only callback that returns a result. A subclass whose container can go away must
     * override it, or the listener will keep reporting the container as active.
     */
    @Override
    public boolean isContainerActive() {
        return true;
    }

    public void onDownloadFinished(@NonNull AdsType adsType) {
    }

    public void onDownloadFailed(@NonNull AdsType adsType) {
    }

    public void onBannerStartADLoading(@Nullable AdsType adsType, @Nullable String adId, @Nullable String mediaId, @Nullable String placementId) {

    }

    public void onVideoPrepared(@Nullable AdsType adsType, @Nullable String adId, @Nullable String mediaId, @Nullable String placementId) {
    }

    public void onSkipClick(@NonNull AdsType adsType, @Nullable String adId, @Nullable String mediaId, @Nullable String placementId) {
    }

    @Override
    public void onAdStart(@NonNull AdsType adsType, @Nullable String adId, @Nullable String mediaId, @Nullable String placementId) {
    }

}
