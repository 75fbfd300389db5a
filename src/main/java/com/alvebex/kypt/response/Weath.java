/*
 * Serializable holder for a reply with status and date strings, an int error, and a list of
 * Weath_results.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.Weath_results;

import java.io.Serializable;
import java.util.List;

public class Weath implements Serializable{
	public String status;
	public String date;
	public int error;
	public List<Weath_results> results;
}
