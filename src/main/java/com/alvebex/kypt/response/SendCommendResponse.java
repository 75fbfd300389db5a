package com.alvebex.kypt.response;

import java.util.List;

/**
 * Answer of mcc!sendCommand: {flag, rows:[SendCommend]}, the commands as the server stored them.
 */
public class SendCommendResponse {
	private String flag;
	private List<SendCommend> rows;

	public String getFlag() {
		return flag;
	}

	public List<SendCommend> getRows() {
		return rows;
	}
}
