/*
 * Numeric type codes that World Cup entries report, so code can tell the entry kinds apart.
 */
package com.norsadex.digital.timer.model.entity.interf;

@SuppressWarnings("unused")
public interface IWorldCup {
    /**
     * The six codes are distinct, running from 0 to 5. Code that switches on getWorldCupType()
     * relies on these exact values.
     */
    public static final int TYPE_GROUP_32 = 0;
    public static final int TYPE_GROUP_16 = 1;
    public static final int TYPE_GROUP_8 = 2;
    public static final int TYPE_GROUP_4 = 3;
    public static final int TYPE_GROUP_3 = 4;
    public static final int TYPE_MATCH = 5;

    /**
     * get the world cup type
     */
    public int getWorldCupType();
}
