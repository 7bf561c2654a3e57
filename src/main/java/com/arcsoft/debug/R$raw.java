/*
 * Fixed int ids for raw resources, all sharing the high bytes 0x7f10.
 */
package com.arcsoft.debug;

public final class R$raw {
  public static final int beep = 0x7f100039;

  public static final int bell_ringring1 = 0x7f10003a;

  public static final int snapshutter = 0x7f100043;

  private R$raw() {}
}
