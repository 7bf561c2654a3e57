// Stand-in for the cloud API client's model (com.v2.clhttpclient.api.model), which no registry
// serves: the per-region server configuration list.
package com.v2.clhttpclient.api.model;

import java.util.ArrayList;
import java.util.List;

public class RegionConfigList {
    public List<RegionConfigDateBean> data = new ArrayList<>();

    public List<RegionConfigDateBean> getData() { return data; }

    public static class RegionConfigDateBean {
        public String region;
        public String cds_url;
        public String link_gateway;
        public String vis_gateway;

        public String getRegion() { return region; }
        public String getCds_url() { return cds_url; }
        public String getLink_gateway() { return link_gateway; }
        public String getVis_gateway() { return vis_gateway; }
    }
}
