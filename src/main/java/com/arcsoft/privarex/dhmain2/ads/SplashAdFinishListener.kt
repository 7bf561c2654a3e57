package com.arcsoft.privarex.dhmain2.ads

/** Told when a splash ad has finished (AdsManager.splashAdFinishListener). */
interface SplashAdFinishListener
