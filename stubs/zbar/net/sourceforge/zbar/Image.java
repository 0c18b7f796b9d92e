/*
 * Stand-in for ZBar's Android SDK (net.sourceforge.zbar): a camera frame to scan, only the members
 * this app calls. The format "Y800" is 8-bit grey, one byte a pixel, row by row.
 */
package net.sourceforge.zbar;

public class Image {
	final int width;
	final int height;
	final String format;
	byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
