// Stand-in for the cloud SDK's DNS table (com.v2.clsdk.dns.CLDNS), which no registry serves: the
// address of each server by name, empty until set (setServer), so that nothing is called unless a
// setting points it somewhere.
package com.v2.clsdk.dns;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In this stub, each getter looks its name up in a shared map and gives an empty string for any
 * name that setServer has not filled, and setServerEnv drops every address set so far. As a
 * result, every server reads as empty until it is set again after the last switch.
 */
public final class CLDNS {
    private static final Map<String, String> SERVERS = new ConcurrentHashMap<>();

    /** The server sets: production and staging, each domestic or international (Int). */
    public enum ServerEnv { Pro, Stg, ProInt, StgInt }

    private static volatile ServerEnv serverEnv = ServerEnv.ProInt;

    private CLDNS() {
    }

    /** Switches the server set; the addresses of the old one no longer apply. */
    public static void setServerEnv(ServerEnv env) {
        serverEnv = env;
        SERVERS.clear();
    }

    /** Sets the address of one server, named as its getter without "get" (e.g. "LokiUrl"). */
    public static void setServer(String name, String address) {
        SERVERS.put(name, address);
    }

    private static String server(String name) {
        String s = SERVERS.get(name);
        return s == null ? "" : s;
    }

    public static String getAdsServer() { return server("AdsServer"); }
    public static String getAlgCloudServer() { return server("AlgCloudServer"); }
    public static String getAndLinkServer() { return server("AndLinkServer"); }
    public static String getArgusServer() { return server("ArgusServer"); }
    public static String getBaseServer() { return server("BaseServer"); }
    public static String getBiServer() { return server("BiServer"); }
    public static String getBladeUrl() { return server("BladeUrl"); }
    public static String getCasServer() { return server("CasServer"); }
    public static String getCdsServer() { return server("CdsServer"); }
    public static String getCloudServer() { return server("CloudServer"); }
    public static String getCogninetUrl() { return server("CogninetUrl"); }
    public static String getComplexUrl() { return server("ComplexUrl"); }
    public static String getDnsServer() { return server("DnsServer"); }
    public static String getFMSServer() { return server("FMSServer"); }
    public static String getFaceServer() { return server("FaceServer"); }
    public static String getFacebaseUrl() { return server("FacebaseUrl"); }
    public static String getGBAPIServer() { return server("GBAPIServer"); }
    public static String getGatewayServer() { return server("GatewayServer"); }
    public static String getGatewayUrl() { return server("GatewayUrl"); }
    public static String getIotDomain() { return server("IotDomain"); }
    public static String getIotH5Domain() { return server("IotH5Domain"); }
    public static String getLokiStreamUrl() { return server("LokiStreamUrl"); }
    public static String getLokiUrl() { return server("LokiUrl"); }
    public static String getLookupServer() { return server("LookupServer"); }
    public static String getLookupServerBase() { return server("LookupServerBase"); }
    public static String getMagikUrl() { return server("MagikUrl"); }
    public static String getMagnetoUrl() { return server("MagnetoUrl"); }
    public static String getMantisUrl() { return server("MantisUrl"); }
    public static String getMqttServer() { return server("MqttServer"); }
    public static String getNamorWechatServer() { return server("NamorWechatServer"); }
    public static String getNewPurchaseServer() { return server("NewPurchaseServer"); }
    public static String getNewLecamPurchaseServer() { return server("NewLecamPurchaseServer"); }
    public static String getLecamPurchaseServer() { return server("LecamPurchaseServer"); }
    public static String getNewReTurnServer() { return server("NewReTurnServer"); }
    public static String getNewRetailDomain() { return server("NewRetailDomain"); }
    public static String getNewStunServer() { return server("NewStunServer"); }
    public static String getOperateServer() { return server("OperateServer"); }
    public static String getPayServer() { return server("PayServer"); }
    public static String getPepperUrl() { return server("PepperUrl"); }
    public static String getPurchaseServer() { return server("PurchaseServer"); }
    public static String getSMBDomain() { return server("SMBDomain"); }
    public static String getSmbH5PageUrl() { return server("SmbH5PageUrl"); }
    public static String getSmbNoticeCenterUrl() { return server("SmbNoticeCenterUrl"); }
    public static String getUpdateServer() { return server("UpdateServer"); }
    public static String getUpnsDomain() { return server("UpnsDomain"); }
    public static String getVISDomain() { return server("VISDomain"); }
    public static String getWakeupServerIP() { return server("WakeupServerIP"); }
    public static String getXmppDomain() { return server("XmppDomain"); }
}
