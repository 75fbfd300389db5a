/*
 * Holds a single city string and nothing else.
 */
package com.alvebex.kypt.response;

public class IPResponse {
    public String city;
}
