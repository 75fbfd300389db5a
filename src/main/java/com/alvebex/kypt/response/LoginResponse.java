/*
 * Holds a flag and a LoginRows object; toString puts rows on its own line.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.LoginRows;

public class LoginResponse {
	public String flag;
	public LoginRows rows;

	@Override
	public String toString() {
		return "LoginReponse [flag=" + flag + ",\n rows=" + rows + "]";
	}
}
