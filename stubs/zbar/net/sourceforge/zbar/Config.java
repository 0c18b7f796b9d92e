/*
 * Stand-in for ZBar's Android SDK (net.sourceforge.zbar), which no package registry serves: only
 * the members this app calls. Decoding is handed on to com.google.zxing:core (see ImageScanner).
 */
package net.sourceforge.zbar;

public class Config {
	public static final int X_DENSITY = 256;
	public static final int Y_DENSITY = 257;
}
