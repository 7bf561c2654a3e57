/*
 * Maps each value-added service and subscription state to home-page resources: a main icon plus an
 * optional corner badge icon and badge text. Each service group has NON, NORMAL, EXPIRE_SOON and
 * EXPIRED states whose icons follow the _normal, _open, _will and _expire pattern. FREE,
 * HAVE_EXPERIENCE_PACKAGE and CLOUD_SERVICE_BASE reuse their group's _normal icon and add the
 * ico_free badge with a label.
 */
package com.arcsoft.closeli.dhmain.viewholder

import com.arcsoft.closeli.R

/**
 * icon is always given; cornerIcon and cornerText are resource ids that default to 0, which is
 * what every badge-less entry carries.
 */
enum class ValueAddedServiceRes(val icon: Int, val cornerIcon: Int = 0, val cornerText: Int = 0) {
    //Cloud Recording
    CLOUD_SERVICE_FREE(
        R.mipmap.home_ico_cloud_normal,
        R.mipmap.ico_free,
        R.string.homepage_device_freetrail
    ),
    /**
     * Same badge image as CLOUD_SERVICE_FREE, so the two differ only in cornerText.
     */
    CLOUD_SERVICE_BASE(
        R.mipmap.home_ico_cloud_normal,
        R.mipmap.ico_free,
        R.string.service_cloud_base
    ),
    /**
     * Uses the same icon as CLOUD_SERVICE_FREE and differs only by having no badge.
     */
    CLOUD_SERVICE_NON(R.mipmap.home_ico_cloud_normal),
    CLOUD_SERVICE_NORMAL(R.mipmap.home_ico_cloud_open),
    CLOUD_SERVICE_EXPIRE_SOON(R.mipmap.home_ico_cloud_will),
    CLOUD_SERVICE_EXPIRED(R.mipmap.home_ico_cloud_expire),

    //Data
    DATA_PACKAGE_HAVE_EXPERIENCE_PACKAGE(
        R.mipmap.home_ico_card_normal,
        R.mipmap.ico_free,
        R.string.value_added_service_experience
    ),
    /**
     * Shares icon and badge with the experience entry above and differs only in label, the
     * free-trial text instead of the experience text.
     */
    DATA_PACKAGE_FREE(
        R.mipmap.home_ico_card_normal,
        R.mipmap.ico_free,
        R.string.homepage_device_freetrail
    ),
    DATA_PACKAGE_NON(R.mipmap.home_ico_card_normal),
    DATA_PACKAGE_NORMAL(R.mipmap.home_ico_card_open),
    DATA_PACKAGE_EXPIRE_SOON(R.mipmap.home_ico_card_will),
    DATA_PACKAGE_EXPIRED(R.mipmap.home_ico_card_expire),

    //SIM1 external data
    SIM1_EXTERNAL_PACKAGE_HAVE_EXPERIENCE_PACKAGE(
        R.mipmap.home_ico_sim1_external_normal,
        R.mipmap.ico_free,
        R.string.value_added_service_experience
    ),
    /**
     * The SIM1, SIM2 and driving recorder groups repeat the data group's six-entry shape with
     * their own icons.
     */
    SIM1_EXTERNAL_PACKAGE_FREE(
        R.mipmap.home_ico_sim1_external_normal,
        R.mipmap.ico_free,
        R.string.homepage_device_freetrail
    ),
    SIM1_EXTERNAL_PACKAGE_NON(R.mipmap.home_ico_sim1_external_normal),
    SIM1_EXTERNAL_PACKAGE_NORMAL(R.mipmap.home_ico_sim1_external_open),
    SIM1_EXTERNAL_PACKAGE_EXPIRE_SOON(R.mipmap.home_ico_sim1_external_will),
    SIM1_EXTERNAL_PACKAGE_EXPIRED(R.mipmap.home_ico_sim1_external_expire),

    //SIM2 Internal data
    SIM2_INTERNAL_PACKAGE_HAVE_EXPERIENCE_PACKAGE(
        R.mipmap.home_ico_sim2_internal_normal,
        R.mipmap.ico_free,
        R.string.value_added_service_experience
    ),
    SIM2_INTERNAL_PACKAGE_FREE(
        R.mipmap.home_ico_sim2_internal_normal,
        R.mipmap.ico_free,
        R.string.homepage_device_freetrail
    ),
    SIM2_INTERNAL_PACKAGE_NON(R.mipmap.home_ico_sim2_internal_normal),
    SIM2_INTERNAL_PACKAGE_NORMAL(R.mipmap.home_ico_sim2_internal_open),
    SIM2_INTERNAL_PACKAGE_EXPIRE_SOON(R.mipmap.home_ico_sim2_internal_will),
    SIM2_INTERNAL_PACKAGE_EXPIRED(R.mipmap.home_ico_sim2_internal_expire),

    //DRIVING RECORDER
    DRIVING_RECORDER_HAVE_EXPERIENCE_PACKAGE(
        R.mipmap.home_ico_car_normal,
        R.mipmap.ico_free,
        R.string.value_added_service_experience
    ),
    DRIVING_RECORDER_FREE(
        R.mipmap.home_ico_car_normal,
        R.mipmap.ico_free,
        R.string.homepage_device_freetrail
    ),
    DRIVING_RECORDER_NON(R.mipmap.home_ico_car_normal),
    DRIVING_RECORDER_NORMAL(R.mipmap.home_ico_car_open),
    DRIVING_RECORDER_EXPIRE_SOON(R.mipmap.home_ico_car_will),
    DRIVING_RECORDER_EXPIRED(R.mipmap.home_ico_car_expire),

    //VIDEO_DETECT
    VIDEO_DETECT_NON(R.mipmap.home_ico_pic_normal),
    /**
     * VIDEO_DETECT has a free entry but no experience entry, so it has five states instead of six.
     */
    VIDEO_DETECT_FREE(R.mipmap.home_ico_pic_normal, R.mipmap.ico_free, R.string.homepage_device_freetrail),
    VIDEO_DETECT_NORMAL(R.mipmap.home_ico_pic_open),
    VIDEO_DETECT_EXPIRE_SOON(R.mipmap.home_ico_pic_will),
    VIDEO_DETECT_EXPIRED(R.mipmap.home_ico_pic_expire),

    //SMART_FILTERING
    SMART_FILTERING_NON(R.mipmap.home_ico_smart_filtering_normal),
    /**
     * SMART_FILTERING follows the same five-state shape as VIDEO_DETECT.
     */
    SMART_FILTERING_FREE(R.mipmap.home_ico_smart_filtering_normal, R.mipmap.ico_free, R.string.homepage_device_freetrail),
    SMART_FILTERING_NORMAL(R.mipmap.home_ico_smart_filtering_open),
    SMART_FILTERING_EXPIRE_SOON(R.mipmap.home_ico_smart_filtering_will),
    SMART_FILTERING_EXPIRED(R.mipmap.home_ico_smart_filtering_expire),

    //PHONE_ALERT
    PHONE_ALERT_NON(R.mipmap.home_ico_alarm_normal),
    /**
     * PHONE_ALERT has no free or experience entry, so none of its four states shows a badge.
     */
    PHONE_ALERT_NORMAL(R.mipmap.home_ico_alarm_open),
    PHONE_ALERT_EXPIRE_SOON(R.mipmap.home_ico_alarm_will),
    PHONE_ALERT_EXPIRED(R.mipmap.home_ico_alarm_expire),

    //AI
    AI_NON(R.mipmap.home_ico_ai_normal),
    AI_NORMAL(R.mipmap.home_ico_ai_open),
    AI_EXPIRE_SOON(R.mipmap.home_ico_ai_will),
    /**
     * AI_FREE is declared after this entry, so unlike VIDEO_DETECT and SMART_FILTERING the AI
     * group's free state sits last in declaration order.
     */
    AI_EXPIRED(R.mipmap.home_ico_ai_expire),

    //AI
    AI_FREE(R.mipmap.home_ico_ai_normal,R.mipmap.ico_free, R.string.homepage_device_freetrail)
}
