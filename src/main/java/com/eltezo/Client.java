/*
 * Select, unselect and send calls do nothing; sendCmd always returns an empty string.
 */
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

	public String sendCmd(final String cmd) {
		return "";
	}
}
