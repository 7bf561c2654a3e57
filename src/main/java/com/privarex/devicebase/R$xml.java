/*
 * Holds IDs for compiled XML resources under res/xml, which code reads as an XmlResourceParser
 * from Resources.getXml; their type byte, 0x14, sets them apart from layouts.
 */
package com.privarex.devicebase;

public final class R$xml {

        public static final int file_paths = 0x7f140002;
        public static final int standalone_badge = 0x7f140009;
        public static final int standalone_badge_gravity_bottom_end = 0x7f14000a;
        public static final int standalone_badge_gravity_bottom_start = 0x7f14000b;
        public static final int standalone_badge_gravity_top_start = 0x7f14000c;
        public static final int standalone_badge_offset = 0x7f14000d;
        /**
         * timezones and timezones_us are distinct entries, 0x0e and 0x0f.
         */
        public static final int timezones = 0x7f14000e;
        public static final int timezones_us = 0x7f14000f;
        public static final int util_code_provider_paths = 0x7f140010;

        private R$xml() {}
}
