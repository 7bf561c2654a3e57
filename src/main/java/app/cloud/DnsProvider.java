/*
 * Adapts the static CLDNS server lookups to the IDns interface of the HTTP client, with one method
 * per server or URL kind. Each method forwards straight to a CLDNS static getter and returns its
 * result unchanged. Because of this the class keeps no state, and every call reads whatever CLDNS
 * holds at that moment. Instances come only from create, and any two behave identically.
 * getNewPurchaseServer and getPurchaseServer forward to CLDNS getters whose names differ from
 * their own.
 */
package app.cloud;

import com.v2.clhttpclient.api.interfaces.IDns;
import com.v2.clsdk.dns.CLDNS;

public class DnsProvider implements IDns {

    /**
     * Private, so create is the only way to obtain an instance from outside.
     */
    private DnsProvider() {
    }

    /**
     * Returns a new object on each call rather than a shared one; since nothing is stored, callers
     * may keep or discard it freely.
     */
    public static IDns create() {
        return new DnsProvider();
    }

    /**
     * Every override below has this same shape, with no caching or defaulting, so a null or empty
     * value from CLDNS passes straight to the caller.
     */
    @Override
    public String getAdsServer() {
        return CLDNS.getAdsServer();
    }

    @Override
    public String getAlgCloudServer() {
        return CLDNS.getAlgCloudServer();
    }

    @Override
    public String getAndLinkServer() {
        return CLDNS.getAndLinkServer();
    }

    @Override
    public String getArgusServer() {
        return CLDNS.getArgusServer();
    }

    @Override
    public String getBaseServer() {
        return CLDNS.getBaseServer();
    }

    @Override
    public String getBiServer() {
        return CLDNS.getBiServer();
    }

    @Override
    public String getBladeUrl() {
        return CLDNS.getBladeUrl();
    }

    @Override
    public String getCasServer() {
        return CLDNS.getCasServer();
    }

    @Override
    public String getCdsServer() {
        return CLDNS.getCdsServer();
    }

    @Override
    public String getCloudServer() {
        return CLDNS.getCloudServer();
    }

    @Override
    public String getCogninetUrl() {
        return CLDNS.getCogninetUrl();
    }

    @Override
    public String getComplexUrl() {
        return CLDNS.getComplexUrl();
    }

    @Override
    public String getDnsServer() {
        return CLDNS.getDnsServer();
    }

    @Override
    public String getFMSServer() {
        return CLDNS.getFMSServer();
    }

    @Override
    public String getFaceServer() {
        return CLDNS.getFaceServer();
    }

    @Override
    public String getFacebaseUrl() {
        return CLDNS.getFacebaseUrl();
    }

    @Override
    public String getGBAPIServer() {
        return CLDNS.getGBAPIServer();
    }

    @Override
    public String getGatewayServer() {
        return CLDNS.getGatewayServer();
    }

    @Override
    public String getGatewayUrl() {
        return CLDNS.getGatewayUrl();
    }

    @Override
    public String getIotDomain() {
        return CLDNS.getIotDomain();
    }

    @Override
    public String getIotH5Domain() {
        return CLDNS.getIotH5Domain();
    }

    @Override
    public String getLokiStreamUrl() {
        return CLDNS.getLokiStreamUrl();
    }

    @Override
    public String getLokiUrl() {
        return CLDNS.getLokiUrl();
    }

    @Override
    public String getLookupServer() {
        return CLDNS.getLookupServer();
    }

    @Override
    public String getLookupServerBase() {
        return CLDNS.getLookupServerBase();
    }

    @Override
    public String getMagikUrl() {
        return CLDNS.getMagikUrl();
    }

    @Override
    public String getMagnetoUrl() {
        return CLDNS.getMagnetoUrl();
    }

    @Override
    public String getMantisUrl() {
        return CLDNS.getMantisUrl();
    }

    @Override
    public String getMqttServer() {
        return CLDNS.getMqttServer();
    }

    @Override
    public String getNamorWechatServer() {
        return CLDNS.getNamorWechatServer();
    }

    /**
     * Forwards to a CLDNS getter named differently from this method, so searching CLDNS for this
     * method's own name finds nothing.
     */
    @Override
    public String getNewPurchaseServer() {
        return CLDNS.getNewLecamPurchaseServer();
    }

    @Override
    public String getNewReTurnServer() {
        return CLDNS.getNewReTurnServer();
    }

    @Override
    public String getNewRetailDomain() {
        return CLDNS.getNewRetailDomain();
    }

    @Override
    public String getNewStunServer() {
        return CLDNS.getNewStunServer();
    }

    @Override
    public String getOperateServer() {
        return CLDNS.getOperateServer();
    }

    @Override
    public String getPayServer() {
        return CLDNS.getPayServer();
    }

    @Override
    public String getPepperUrl() {
        return CLDNS.getPepperUrl();
    }

    /**
     * Likewise forwards to a differently named CLDNS getter; it is the counterpart of
     * getNewPurchaseServer.
     */
    @Override
    public String getPurchaseServer() {
        return CLDNS.getLecamPurchaseServer();
    }

    @Override
    public String getSMBDomain() {
        return CLDNS.getSMBDomain();
    }

    @Override
    public String getSmbH5PageUrl() {
        return CLDNS.getSmbH5PageUrl();
    }

    @Override
    public String getSmbNoticeCenterUrl() {
        return CLDNS.getSmbNoticeCenterUrl();
    }

    @Override
    public String getUpdateServer() {
        return CLDNS.getUpdateServer();
    }

    @Override
    public String getUpnsDomain() {
        return CLDNS.getUpnsDomain();
    }

    @Override
    public String getVISDomain() {
        return CLDNS.getVISDomain();
    }

    @Override
    public String getWakeupServerIP() {
        return CLDNS.getWakeupServerIP();
    }

    /**
     * Last of the forwarders; since the class is not abstract, any method added to IDns needs a
     * matching override here.
     */
    @Override
    public String getXmppDomain() {
        return CLDNS.getXmppDomain();
    }
}
