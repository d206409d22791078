/*
 * Holds one integer resource identifier in a static field; the class cannot be instantiated.
 */
package com.alrolio;

public final class R$bool {
  private R$bool() {}

  public static int boolId = 2131034118;
}
