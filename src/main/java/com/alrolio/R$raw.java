/*
 * Holds three integer resource identifiers in static fields; the class cannot be instantiated.
 */
package com.alrolio;

public final class R$raw {
  private R$raw() {}

  public static int rawId1 = 2131886080;

  public static int rawId2 = 2131886082;

  public static int rawId3 = 2131886091;
}
