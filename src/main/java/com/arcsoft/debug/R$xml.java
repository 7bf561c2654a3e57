/*
 * Fixed int ids for XML resources, all sharing the high bytes 0x7f14 and rising with alphabetical
 * field order, though not one apart. Their values are inlined into compiled callers.
 */
package com.arcsoft.debug;

public final class R$xml {
  public static final int file_paths = 0x7f140002;

  public static final int standalone_badge = 0x7f140009;

  public static final int standalone_badge_gravity_bottom_end = 0x7f14000a;

  public static final int standalone_badge_gravity_bottom_start = 0x7f14000b;

  public static final int standalone_badge_gravity_top_start = 0x7f14000c;

  public static final int standalone_badge_offset = 0x7f14000d;

  public static final int timezones = 0x7f14000e;

  public static final int timezones_us = 0x7f14000f;

  public static final int util_code_provider_paths = 0x7f140010;

  private R$xml() {}
}
