/*
 * Holds a flag and one VersionRows object; toString prints both, with rows on a new line.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.VersionRows;

public class VersionResponse {
	public String flag;
	public VersionRows rows;

	@Override
	public String toString() {
		return "LoginReponse [flag=" + flag + ",\n rows=" + rows + "]";
	}

}
