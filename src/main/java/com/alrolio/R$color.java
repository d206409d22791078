/*
 * Holds two integer resource identifiers in static fields; the class cannot be instantiated.
 */
package com.alrolio;

public final class R$color {
  private R$color() {}

  public static int colorId1 = 2131099679;

  public static int colorId2 = 2131100627;
}
