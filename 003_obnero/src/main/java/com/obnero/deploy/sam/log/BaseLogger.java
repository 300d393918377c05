/*
 * Minimal Logger subclass with a null name and its timestamp at index 0.
 */
package com.obnero.deploy.sam.log;

public class BaseLogger extends Logger {

	public BaseLogger(String server_id) {
		super(server_id);
	}

	public String getName() {
		return null;
	}

	public static int getTimestampIndex() {
		return 0;
	}
}
