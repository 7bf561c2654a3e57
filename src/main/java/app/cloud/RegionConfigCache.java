package app.cloud;

import com.v2.clhttpclient.api.model.RegionConfigList;

import java.util.ArrayList;
import java.util.List;

import app.AppContext;

/**
 * 用于缓存接口返回的region的url说明
 */
public class RegionConfigCache {
    private static RegionConfigCache instance;


    List<RegionConfigList.RegionConfigDateBean> regionConfigs = new ArrayList<>();

    private RegionConfigCache() {

    }

    public synchronized static RegionConfigCache getInstance() {
        if (instance == null) {
            instance = new RegionConfigCache();
        }
        return instance;
    }




    /**
     * Calls equals on each entry's region, so every stored entry needs a non-null region; a null
     * argument simply matches nothing.
     */
    public String getCdsUrl(String region) {
        for (int i = 0; i < regionConfigs.size(); i++) {
            if (regionConfigs.get(i).getRegion().equals(region)) {
                return regionConfigs.get(i).getCds_url();
            }
        }
        return "";
    }

    /**
     * A non-empty Loki URL from the client's DNS wins; otherwise the first cached entry's link
     * gateway is used regardless of region, and an empty list yields an empty string.
     */
    public String getLokiUrl() {
        String link = AppContext.getInstance().getClient().mDns.getLokiUrl();
        if (!link.isEmpty()) {
            return link;
        }
        if (regionConfigs != null && regionConfigs.size() > 0) {
            String upperUrl = regionConfigs.get(0).getLink_gateway();
            if (upperUrl.contains("http://") || upperUrl.contains("https://")) {
                return upperUrl;
            } else {
                return "https://" + upperUrl;
            }
        } else {
            return "";
        }
    }

    public String getLinkGateway(String region) {
        for (int i = 0; i < regionConfigs.size(); i++) {
            if (regionConfigs.get(i).getRegion().equals(region)) {
                String link = regionConfigs.get(i).getLink_gateway();
                if (link.contains("http://") || link.contains("https://")) {
                    return link;
                } else {
                    return "https://" + link;
                }
            }
        }
        return "";
    }

    public List<RegionConfigList.RegionConfigDateBean> getRegionConfigs() {
        return regionConfigs;
    }

    public String getVisGateway(String region) {
        for (int i = 0; i < regionConfigs.size(); i++) {
            if (regionConfigs.get(i).getRegion().equals(region)) {
                return regionConfigs.get(i).getVis_gateway();
            }
        }

        return "";
    }

    /**
     * Replaces the contents in place, so the list handed out by getRegionConfigs stays the same
     * object; passing that same list empties it, because the list is cleared before being copied
     * from.
     */
    public void setRegionConfigs(List<RegionConfigList.RegionConfigDateBean> list) {
        this.regionConfigs.clear();
        this.regionConfigs.addAll(list);
    }
}
