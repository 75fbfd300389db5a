/*
 * Holds an integer status and a list of Ser entries in result.
 */
package com.alvebex.kypt.response;

import java.util.List;

public class Services {
    public int status;
    public List<Ser> result;
}
