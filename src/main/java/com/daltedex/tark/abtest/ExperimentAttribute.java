/*
 * Pairs an attribute name with an ExperimentValue TYPE_ constant that selects how the raw value is
 * converted.
 */
package com.daltedex.tark.abtest;

public class ExperimentAttribute {
    public String name;
    public int type;

    public ExperimentAttribute(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
