/*
 * Pair of double values x and y with no behaviour.
 */
package com.alvebex.kypt.response;

public class Ser {
    public double x;
    public double y;
}
