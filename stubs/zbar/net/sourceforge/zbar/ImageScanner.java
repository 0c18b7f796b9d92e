/*
 * Stand-in for ZBar's Android SDK (net.sourceforge.zbar), which no package registry serves: only
 * the members this app calls. scanImage really decodes the grey frame, by handing it to
 * com.google.zxing:core's QR code reader.
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class ImageScanner {
	private SymbolSet results = new SymbolSet();

	/** zxing reads every row and column, so the density settings change nothing here. */
	public void setConfig(int symbology, int config, int value) {
	}

	/** Returns the number of codes found in a "Y800" image; 0 when none is found. */
	public int scanImage(Image image) {
		results = new SymbolSet();
		if (!"Y800".equals(image.format) || image.data == null
				|| image.data.length < image.width * image.height) {
			return 0;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width,
				image.height, 0, 0, image.width, image.height, false);
		try {
			String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)))
					.getText();
			results.add(new Symbol(text));
		} catch (ReaderException e) {
			return 0;
		}
		return results.size();
	}

	public SymbolSet getResults() {
		return results;
	}
}
