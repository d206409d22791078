/*
 * Holds one integer resource identifier in a static field; the class cannot be instantiated.
 */
package com.alrolio;

public final class R$layout {
  private R$layout() {}

  public static int layoutId = 2131558678;
}
