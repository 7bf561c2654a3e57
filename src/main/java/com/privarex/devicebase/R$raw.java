/*
 * Holds IDs for raw resources, which are read as unparsed byte streams through
 * Resources.openRawResource.
 */
package com.privarex.devicebase;

public final class R$raw {

        public static final int beep = 0x7f100039;
        public static final int bell_ringring1 = 0x7f10003a;
        public static final int snapshutter = 0x7f100043;

        private R$raw() {}
}
