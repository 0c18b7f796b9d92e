package com.eltezo;

public class Client {

	public Client() {
	}

	public void doSelect() {

	}

	public void doUnselect() {

	}

	public void sendData(final String data) {
	}

	/**
	 * Always returns the empty string, whatever cmd holds.
	 */
	public String sendCmd(final String cmd) {
		String ret = "";

		return ret;
	}
}
