/*
 * Holds four constant int arrays, one per item category, each a short list of small indices.
 */
package com.fenlavex.utils.shop;

public class Colored {
    public static final int[] SHIRT = {1, 2, 3, 4};
    public static final int[] HAT = {0, 5, 6, 7};
    public static final int[] GLASSES = {0};
    public static final int[] BEARD = {0, 1, 2, 3, 4, 5, 7, 8, 9, 10, 11, 12};
}
