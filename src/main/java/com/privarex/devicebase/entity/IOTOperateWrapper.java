package com.privarex.devicebase.entity;

/** A gateway's report of an IoT operation, as its JSON message reads: which gateway and what it did. */
public class IOTOperateWrapper {
    public String mac;
    public String type;
    public OperateInfo operateInfo = new OperateInfo();

    public String getMac() { return mac; }
    public String getType() { return type; }
    public OperateInfo getOperateInfo() { return operateInfo; }

    /** The operation (ops) and its result ("success" or the failure). */
    public static class OperateInfo {
        public String ops;
        public String result;

        public String getOps() { return ops; }
        public String getResult() { return result; }
    }
}
