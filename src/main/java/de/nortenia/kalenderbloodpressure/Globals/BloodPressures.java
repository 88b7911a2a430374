/*
 * Holds blood pressure category boundaries as public, mutable static ints, one set for systolic
 * and one for diastolic values; any code can read or reassign them, and every reader sees the
 * change.
 */
package de.nortenia.kalenderbloodpressure.Globals;

/**
 * Global variables to the model
 */
public class BloodPressures {
    /**
     * Each category has a Low and a High bound that meet the next category's bound with no gap,
     * e.g. 104 then 105; the optimum category has only a lower bound, and the following category
     * starts at 120.
     */
    public static int systolicLowLow = 50;
    public static int systolicLowHigh = 104;
    public static int systolicOptimumLow = 105;
    public static int systolicNormalLow = 120;
    public static int systolicNormalHigh = 129;
    public static int systolicHighNormalLow = 130;
    public static int systolicHighNormalHigh = 139;
    public static int systolicHigh1Low = 140;
    public static int systolicHigh1High = 159;
    public static int systolicHigh2Low = 160;
    public static int systolicHigh2High = 179;
    public static int systolicHigh3Low = 180;
    public static int systolicHigh3High = 280;
    
    public static int diastolicLowLow = 20;
    public static int diastolicLowHigh = 64;
    public static int diastolicOptimumLow = 65;
    public static int diastolicNormalLow = 80;
    public static int diastolicNormalHigh = 84;
    public static int diastolicHighNormalLow = 85;
    public static int diastolicHighNormalHigh = 89;
    public static int diastolicHigh1Low = 90;
    public static int diastolicHigh1High = 99;
    public static int diastolicHigh2Low = 100;
    public static int diastolicHigh2High = 109;
    public static int diastolicHigh3Low = 110;
    public static int diastolicHigh3High = 190;

}
