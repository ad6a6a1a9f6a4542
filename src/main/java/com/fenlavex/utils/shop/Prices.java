/*
 * Constant int amounts for shop items, laid out in the same categories and nested-array shape as
 * the Level tables, so one set of indices reaches the matching entry in both. Most tables mix
 * positive amounts with entries of -1, and many start with 0 at index 0. FOOD stands alone and
 * belongs to no grouped array.
 */
package com.fenlavex.utils.shop;

public class Prices {

    /**
     * Entries of -1 sit between otherwise rising amounts, as at SHIRT[2], so code reading these
     * values cannot assume every entry is positive.
     */
    public static final int[] SHIRT = {200,200,-1,500,750,800,900,1100,-1,1300,1500,1800,1900,2100,2300,2500,-1,2800,2900,3000,3000,
            3200,3200,3250,3400,3600,3600,4000,-1,4100,4500,-1,4300,5300,4500,5800,6000,-1,3200,3500,3200,-1,2000, 2800,2700,3000,3400};
    public static final int[] HAT = {200,-1,750,900,1200,1300,1450,1450,-1,1600,1900,-1,2200,2200,2400,2500,2500,-1,2750,2750,3000,3000,
            3100,-1,3500,4000,4000,4500,4800,5200,1500,1750,2000,2500,2750,1250,3200}; //HATS
    public static final int[] GLASSES = {250,-1,500,1000,1250,1250,1750,-1,2500,2500,-1,2700,2900,3000,3000,3000,3500,4000,4500}; //GLASSES
    public static final int[] PUPILS = {0,200,-1,500,750,750,1200,1200,1500,1500,1500,-1,1700,1750,1750,2000,2000,2000,-1,2200,2400,2400,2800,
            2800,3200}; //PUPILS
    public static final int[] SKIN = {0,3000,-1,6000}; //SKIN
    public static final int[] BEARD = {200, -1, 750, 750, 1000, 1250, 1250, -1, 1500, 1750, 1750, -1, 2000}; //BEARD
    /**
     * Same row order as Level.CLOTHES: shirt, hat, glasses, pupils, skin, beard.
     */
    public static final int[][] CLOTHES = {SHIRT, HAT, GLASSES, PUPILS, SKIN, BEARD};

    /**
     * Nineteen amounts with no -1 entries, unlike the clothing tables.
     */
    public static final int[] FOOD = {65, 60, 50, 70, 55, 80, 60, 80, 80, 60, 90, 90 , 60, 50, 80, 50, 55, 70, 50};

    public static int[] FISH = {250, 300, 350, 750, 1250, 500, 2000, 2500, 3500};
    public static int[] AQ_LEFT = {0, 250, 750, 500, 750, 1000, 1250, 1500, 1500, 1500};
    public static int[] AQ_RIGHT = {0, 250, 500, 1000, 750, 2000, 2000, 2500, 3000, 3250, 3250, 3250};
    public static int[] AQ_SAND = {0, 200, 350, 450, 450};

    /**
     * Part order left, right, sand, fish matches Level.AQUARIUM; these fields are not final, so
     * the grouped array keeps whichever arrays they held when the class was initialised.
     */
    public static int[][] AQUARIUM = {AQ_LEFT, AQ_RIGHT, AQ_SAND, FISH};

    public static int[] OUTDOOR_THEME = {0, 2000, 5000, 10000, 15000};

    public static final int[] KITCHEN_FLOOR = {0, 400, 700, -1, 1600, 2500, 3000, 4000, 5000};
    public static final int[] KITCHEN_WALL = {0, 400, 700, 1300, 1600, 2500, -1, 4000, 5000};
    public static final int[] KITCHEN_LEFT = {0, 300, 500, 1100, -1, 2100, 2800, 3400, 3800};
    public static final int[] KITCHEN_RIGHT = {0, 300, 500, 1100, 1400, 2100, -1, 3400, 3800};

    public static final int[] BATHROOM_FLOOR = {0, 400, 700, -1, 1600, 2500, 3000, 3500, 3800};
    public static final int[] BATHROOM_WALL = {0, -1, 700, 1300, 1600, 2500, 3000, 3500, 3800};
    public static final int[] BATHROOM_LEFT = {0, 300, 500, -1, 1400, 2100, 2800, 3300, 3800};
    public static final int[] BATHROOM_RIGHT = {0, -1, 500, 1100, 1400, 2100, 2800, 3300, 3800};

    /**
     * Declared wall before floor here, opposite to the kitchen and bathroom fields, but BEDROOM
     * below still lists wall then floor like the other rooms.
     */
    public static final int[] BEDROOM_WALL = {0, 400, 700, -1, 1600, 2500, 3000, 3500};
    public static final int[] BEDROOM_FLOOR = {0, -1, 700, 1300, 1600, 2500, 3000, 3500};
    public static final int[] BEDROOM_LEFT = {0, 300, 500, 1100, 1400, 2100, -1, 3400};
    public static final int[] BEDROOM_RIGHT = {0, 300, -1, 1100, 1400, 2100, 2800, 3400};

    public static  final int[][] KITCHEN = {KITCHEN_WALL, KITCHEN_FLOOR, KITCHEN_LEFT, KITCHEN_RIGHT};
    public static final int[][] BATHROOM = {BATHROOM_WALL, BATHROOM_FLOOR, BATHROOM_LEFT, BATHROOM_RIGHT};
    public static final int[][] BEDROOM = {BEDROOM_WALL, BEDROOM_FLOOR, BEDROOM_LEFT, BEDROOM_RIGHT};

    /**
     * Indexed as MAIN_ROOM[room][part][item]; for example MAIN_ROOM[0][1][3] is KITCHEN_FLOOR[3],
     * which is -1, while Level.MAIN_ROOM at the same indices gives 6.
     */
    public static final int[][][] MAIN_ROOM = {KITCHEN, BATHROOM, BEDROOM};
}
