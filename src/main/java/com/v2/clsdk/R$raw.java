/*
 * Integer constants naming raw resources, inlined as compile-time constants into any code that
 * reads them.
 */
package com.v2.clsdk;

public final class R$raw {
    public static final int beep = 0x7f100039;
    public static final int bell_ringring1 = 0x7f10003a;
    public static final int snapshutter = 0x7f100043;

    private R$raw() {}
}
