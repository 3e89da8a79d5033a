package com.fenrenia.battery_info;

/**
 * Empty final class; its private constructor prevents creating objects of it.
 */
public final class R$style {
    private R$style() {
    }
}
