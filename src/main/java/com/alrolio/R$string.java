/*
 * Holds eight integer resource identifiers in static fields, numbered one to eight. They are
 * public and not final, so other code can read them and could reassign them. The private
 * constructor blocks instantiation.
 */
package com.alrolio;

public final class R$string {
  private R$string() {}

  public static int stringId1 = 2131951648;

  public static int stringId2 = 2131952064;

  public static int stringId3 = 2131952188;

  public static int stringId4 = 2131952189;

  public static int stringId5 = 2131952289;

  public static int stringId6 = 2131952290;

  public static int stringId7 = 2131952579;

  public static int stringId8 = 2131952580;
}
