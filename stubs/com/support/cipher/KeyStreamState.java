/*
 * Stand-in for the string-decoding support classes (com.support.*) that the Stripe simulator
 * copy names: they decode nothing (the hidden strings stay hidden).
 */
package com.support.cipher;

public class KeyStreamState {
    public int position;
    public int index;

    /** Hands the characters back as they are. */
    public static char[] prepare(long key, char[] chars, int offset) {
        return chars.clone();
    }
}
