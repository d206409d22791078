/*
 * Holds one integer resource identifier in a static field; the class cannot be instantiated.
 */
package com.alrolio;

public final class R$drawable {
  private R$drawable() {}

  public static int drawableId = 2131232047;
}
