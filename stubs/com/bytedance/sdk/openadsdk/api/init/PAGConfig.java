// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: the SDK
// starts with an app id, but there is no ad to load, so each load reports its error on the main thread.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    private final String appId;
    private final boolean debugLog;

    private PAGConfig(String appId, boolean debugLog) {
        this.appId = appId;
        this.debugLog = debugLog;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isDebugLog() {
        return debugLog;
    }

    public static class Builder {
        private String appId;
        private boolean debugLog;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder debugLog(boolean debug) {
            this.debugLog = debug;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder needClearTaskReset(String... activities) {
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(appId, debugLog);
        }
    }
}
