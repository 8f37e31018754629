/*
 * Static format groups used as decode hints by DecodeThread: five product 1D codes, a wider group
 * holding those plus four more 1D codes, QR Code alone, and Data Matrix alone.
 */
package com.garvebex.la.camera;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;
import java.util.regex.Pattern;

/**
 * <p>
 * Sets of barcode formats used for decoding.
 * </p>
 * 
 */
final class BarcodeFormats {
	static final Vector<BarcodeFormat> oneDFormats;
	static final Vector<BarcodeFormat> allOneDFormats;
	static final Vector<BarcodeFormat> qrFormats;
	static final Vector<BarcodeFormat> dataMatrixFormats;
	private static final Pattern commaPattern = Pattern.compile(",");
	static {
		oneDFormats = new Vector<BarcodeFormat>(5);
		oneDFormats.add(BarcodeFormat.UPC_A);
		oneDFormats.add(BarcodeFormat.UPC_E);
		oneDFormats.add(BarcodeFormat.EAN_13);
		oneDFormats.add(BarcodeFormat.EAN_8);
		oneDFormats.add(BarcodeFormat.RSS_14);
		// The capacity is sized exactly: the 5 formats copied from oneDFormats plus the 4 added
		// below give 9.
		allOneDFormats = new Vector<BarcodeFormat>(oneDFormats.size() + 4);
		allOneDFormats.addAll(oneDFormats);
		allOneDFormats.add(BarcodeFormat.CODE_39);
		allOneDFormats.add(BarcodeFormat.CODE_93);
		allOneDFormats.add(BarcodeFormat.CODE_128);
		allOneDFormats.add(BarcodeFormat.ITF);
		qrFormats = new Vector<BarcodeFormat>(1);
		qrFormats.add(BarcodeFormat.QR_CODE);
		dataMatrixFormats = new Vector<BarcodeFormat>(1);
		dataMatrixFormats.add(BarcodeFormat.DATA_MATRIX);
	}

}
