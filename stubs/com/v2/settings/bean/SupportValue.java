// Stand-in for the device-settings SDK's bean (com.v2.settings.bean), which no registry serves:
// one setting of a device, whether the device supports it (support == 1) and its value (a number
// or a text, as the setting has it).
package com.v2.settings.bean;

public class SupportValue {
    public int support;
    public Object value;
    public String supportKey;

    public SupportValue() {
    }

    public SupportValue(int support, Object value) {
        this.support = support;
        this.value = value;
    }

    public int getSupport() { return support; }
    public Object getValue() { return value; }
    public void setValue(Object value) { this.value = value; }

    @Override
    public String toString() {
        return "SupportValue{support=" + support + ", value=" + value + '}';
    }
}
