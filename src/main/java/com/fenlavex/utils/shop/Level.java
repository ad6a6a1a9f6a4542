/*
 * Constant int tables for shop items, one array per item kind, grouped into nested arrays by
 * category and room. Every array here rises or stays level as its index grows. The grouped arrays
 * hold references to the named arrays, so CLOTHES[3] and PUPILS are the same array object and
 * either path reads the same value.
 */
package com.fenlavex.utils.shop;

public class Level {
    /**
     * SHIRT climbs from 1 at index 0 to 35 at index 49, repeating a value where neighbouring
     * entries share a level.
     */
    public static final int[] SHIRT =  {1, 1, 2, 2, 4, 4, 6, 7, 7, 8, 8, 9, 9, 9, 10, 10, 11, 11, 12, 13, 13, 14, 15, 15, 16, 16, 18, 19, 19, 20, 20, 22, 22, 24, 24, 25, 26, 27, 28, 29, 30, 30, 31, 31, 32, 33, 33, 34, 34, 35};
    public static final int[] HAT = {2, 3, 4, 4, 5, 5, 6, 6, 7, 7, 7, 8, 8, 9, 9, 11, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 25, 26, 27, 28, 29, 30, 31, 32, 33, 35};
    public static final int[] GLASSES = {2, 3, 4, 5, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 12, 12, 14, 14, 15, 16, 17, 18, 19, 22, 24, 25, 26, 28, 30};
    public static final int[] PUPILS = {0, 2, 3, 4, 5, 7, 8, 8, 9, 10, 10, 11, 11, 13, 14, 14, 15, 16, 16, 17, 19, 19, 21, 22, 23, 23, 24, 25, 26, 27, 29, 30, 31, 32};
    public static final int[] SKIN = {0, 5, 10, 15, 20, 25, 30};
    public static final int[] BEARD = {2, 3, 4, 5, 6, 7, 7, 8, 9, 10, 11, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25};
    
    /**
     * Rows are shirt, hat, glasses, pupils, skin, beard, the same order as Prices.CLOTHES, so a
     * category index means the same row in both tables.
     */
    public static final int[][] CLOTHES = {SHIRT, HAT, GLASSES, PUPILS, SKIN, BEARD};

    public static int[] FISH = {0, 1, 2, 3, 4, 5, 6, 7, 8};
    public static int[] AQ_LEFT = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    public static int[] AQ_RIGHT = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    public static  int[] AQ_SAND = {0, 1, 2, 3, 4};

    /**
     * AQUARIUM takes the references that AQ_LEFT, AQ_RIGHT, AQ_SAND and FISH hold when the class
     * is initialised; those fields are not final, so assigning a new array to one later leaves
     * AQUARIUM pointing at the old array.
     */
    public static int[][] AQUARIUM = {AQ_LEFT, AQ_RIGHT, AQ_SAND, FISH};
    
    public static int[] OUTDOOR_THEME = {0, 5, 10, 15, 20};

    public static int[] KITCHEN_FLOOR = {0, 2, 4, 6, 8, 10, 12, 14, 16};
    public static int[] KITCHEN_WALL = {0, 2, 4, 6, 8, 10, 12, 14, 16};
    public static int[] KITCHEN_LEFT = {0, 2, 4, 6, 8, 10, 12, 14, 16};
    public static int[] KITCHEN_RIGHT = {0, 2, 4, 6, 8, 10, 12, 14, 16};

    public static int[] BATHROOM_FLOOR = {0, 2, 4, 6, 8, 10, 11, 12, 14};
    public static int[] BATHROOM_WALL = {0, 2, 4, 6, 8, 10, 11, 12, 14};
    public static int[] BATHROOM_LEFT = {0, 2, 4, 6, 8, 10, 11, 12, 14};
    public static int[] BATHROOM_RIGHT = {0, 2, 4, 6, 8, 10, 12, 12, 14};

    public static int[] BEDROOM_FLOOR = {0, 2, 4, 6, 8, 10, 12, 14};
    public static int[] BEDROOM_WALL = {0, 2, 4, 6, 8, 10, 12, 14};
    public static int[] BEDROOM_LEFT = {0, 2, 4, 6, 8, 10, 12, 14};
    public static int[] BEDROOM_RIGHT = {0, 2, 4, 6, 8, 10, 12, 14};

    /**
     * Each room lists its parts as wall, floor, left, right, which differs from the
     * floor-then-wall order of the field declarations above.
     */
    public static  final int[][] KITCHEN = {KITCHEN_WALL, KITCHEN_FLOOR, KITCHEN_LEFT, KITCHEN_RIGHT};
    public static  final int[][] BATHROOM = {BATHROOM_WALL, BATHROOM_FLOOR, BATHROOM_LEFT, BATHROOM_RIGHT};
    public static  final int[][] BEDROOM = {BEDROOM_WALL, BEDROOM_FLOOR, BEDROOM_LEFT, BEDROOM_RIGHT};
    
    /**
     * Indexed as MAIN_ROOM[room][part][item] with rooms kitchen, bathroom, bedroom; for example
     * MAIN_ROOM[1][0][6] is BATHROOM_WALL[6], which is 11.
     */
    public static final int[][][] MAIN_ROOM = {KITCHEN, BATHROOM, BEDROOM};
}
