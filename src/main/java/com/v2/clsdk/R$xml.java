/*
 * Integer constants naming XML resources; the private constructor keeps the class uninstantiable.
 */
package com.v2.clsdk;

public final class R$xml {
    public static final int file_paths = 0x7f140002;
    public static final int timezones = 0x7f14000e;
    public static final int timezones_us = 0x7f14000f;

    private R$xml() {}
}
