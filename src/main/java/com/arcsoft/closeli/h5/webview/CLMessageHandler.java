package com.arcsoft.closeli.h5.webview;

/**
 * The handler of the messages that one H5 page sends to the app; each page (BaseH5Fragment) holds
 * one, which its host hands out through getMessageHandler.
 */
public class CLMessageHandler {
}
