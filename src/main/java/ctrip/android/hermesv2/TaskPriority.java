/*
 * Five priority levels, each holding an int from 1 to 5 and a lower-case label; fromInt maps an
 * int back to its level.
 */
package ctrip.android.hermesv2;

import com.meituan.robust.ChangeQuickRedirect;

public enum TaskPriority
{
	VERY_LOW(1, "very_low"), 
	LOW(2, "low"), 
	NORMAL(3, "normal"), 
	HIGH(4, "high"),
	VERY_HIGH(5, "very_high");

    public static ChangeQuickRedirect changeQuickRedirect;

    private final int value;
    private final String name;

    private TaskPriority(int value, String name){
        this.value = value;
        this.name = name;
    }

    /**
     * Values outside 1 to 5 fall back to NORMAL, so fromInt(0) and fromInt(9) both return NORMAL
     * and never null.
     */
    public static TaskPriority fromInt(int value){
        switch(value){
            case 1:
                return VERY_LOW;
            case 2:
                return LOW;
            case 3:
                return NORMAL;
            case 4:
                return HIGH;
            case 5:
                return VERY_HIGH;
        }

        return NORMAL;
    }

    public int getValue(){
        return this.value;
    }

    /**
     * Prints the lower-case label, so VERY_HIGH prints "very_high", while name() still gives the
     * constant name.
     */
    public String toString(){
        return this.name;
    }
}
