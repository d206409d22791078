/*
 * Stand-in for the string-decoding support classes (com.support.*) that the Stripe simulator
 * copy names: they decode nothing (the hidden strings stay hidden).
 */
package com.support.cipher;

public class CipherState {
    public int index;
    public char value;
}
