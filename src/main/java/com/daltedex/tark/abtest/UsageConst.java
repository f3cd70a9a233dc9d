/*
 * Tag and page constants that ABTest.recordCarriedOutExperiments uses to log each activated
 * experiment.
 */
package com.daltedex.tark.abtest;

public class UsageConst {
    public static final String ON_AB_TEST = "ON_AB_TEST";
    public static final String AB_TEST = "/COMMERCIAL/AB_TEST/";
}
