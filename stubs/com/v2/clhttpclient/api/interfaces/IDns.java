// Stand-in for the cloud API client's DNS interface (com.v2.clhttpclient.api.interfaces.IDns),
// which no registry serves: the address of each server of the cloud.
package com.v2.clhttpclient.api.interfaces;

public interface IDns {
    String getAdsServer();
    String getAlgCloudServer();
    String getAndLinkServer();
    String getArgusServer();
    String getBaseServer();
    String getBiServer();
    String getBladeUrl();
    String getCasServer();
    String getCdsServer();
    String getCloudServer();
    String getCogninetUrl();
    String getComplexUrl();
    String getDnsServer();
    String getFMSServer();
    String getFaceServer();
    String getFacebaseUrl();
    String getGBAPIServer();
    String getGatewayServer();
    String getGatewayUrl();
    String getIotDomain();
    String getIotH5Domain();
    String getLokiStreamUrl();
    String getLokiUrl();
    String getLookupServer();
    String getLookupServerBase();
    String getMagikUrl();
    String getMagnetoUrl();
    String getMantisUrl();
    String getMqttServer();
    String getNamorWechatServer();
    String getNewPurchaseServer();
    String getNewReTurnServer();
    String getNewRetailDomain();
    String getNewStunServer();
    String getOperateServer();
    String getPayServer();
    String getPepperUrl();
    String getPurchaseServer();
    String getSMBDomain();
    String getSmbH5PageUrl();
    String getSmbNoticeCenterUrl();
    String getUpdateServer();
    String getUpnsDomain();
    String getVISDomain();
    String getWakeupServerIP();
    String getXmppDomain();
}
