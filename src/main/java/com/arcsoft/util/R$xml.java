/*
 * Static integer IDs of XML resources, all sharing the 0x7f14 high half; never instantiated.
 */
package com.arcsoft.util;

public final class R$xml {
	public static final int file_paths = 0x7f140002;
	public static final int timezones = 0x7f14000e;
	public static final int timezones_us = 0x7f14000f;
	public static final int util_code_provider_paths = 0x7f140010;

	private R$xml() {
	}
}
