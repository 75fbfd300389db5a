/*
 * Holds a flag and a plain string in rows, both printed by toString.
 */
package com.alvebex.kypt.response;

public class CommonResponse {
	public String flag;
	public String rows;
	
	@Override
	public String toString() {
		return "CommonReponse [flag=" + flag + ", rows=" + rows + "]";
	}
}
