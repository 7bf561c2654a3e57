// Stand-in for the cloud API client's answer to the start-page ads request: the ads of each type
// ("66", "74", "109", ...), each a list of AdsBean.
package com.v2.clhttpclient.api.model;

import java.util.HashMap;
import java.util.List;

public class GetBootStrapAdvertResult {
    private int code;
    private HashMap<String, List<AdsBean>> dataList;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public HashMap<String, List<AdsBean>> getDataList() { return dataList; }
    public void setDataList(HashMap<String, List<AdsBean>> dataList) { this.dataList = dataList; }

    /** One ad: its type, how often it shows (showRule), its group, order and show model. */
    public static class AdsBean {
        private String type;
        private int showRule;
        private int groupId;
        private int priority;
        private int showModel;

        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public int getShowRule() { return showRule; }
        public void setShowRule(int showRule) { this.showRule = showRule; }
        public int getGroupId() { return groupId; }
        public void setGroupId(int groupId) { this.groupId = groupId; }
        public int getPriority() { return priority; }
        public void setPriority(int priority) { this.priority = priority; }
        public int getShowModel() { return showModel; }
        public void setShowModel(int showModel) { this.showModel = showModel; }
    }
}
