// Stand-in for the device-settings SDK's bean (com.v2.settings.bean), which no registry serves:
// one setting of a device, whether the device supports it (support == 1) and its value (a number
// or a text, as the setting has it: T).
package com.v2.settings.bean;

public class SupportValue<T> {
    public int support;
    public T value;
    public String supportKey;

    public SupportValue() {
    }

    public SupportValue(int support, T value) {
        this.support = support;
        this.value = value;
    }

    public int getSupport() { return support; }
    public T getValue() { return value; }
    public void setValue(T value) { this.value = value; }

    /** A copy of the support and value, to change and save while the device's own stays as it is. */
    @Override
    public SupportValue<T> clone() {
        SupportValue<T> copy = new SupportValue<>(support, value);
        copy.supportKey = supportKey;
        return copy;
    }

    @Override
    public String toString() {
        return "SupportValue{support=" + support + ", value=" + value + '}';
    }
}
