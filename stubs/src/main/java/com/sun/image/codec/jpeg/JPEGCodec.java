package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.OutputStream;

/**
 * Stand-in for the class of the same name in the JDK's old non-standard JPEG codec
 * (com.sun.image.codec.jpeg), which later JDKs no longer have; ImageOutputter is written against
 * it. Only the members it calls; the encoding is handed on to javax.imageio.
 */
public class JPEGCodec {

	private JPEGCodec() {
	}

	public static JPEGImageEncoder createJPEGEncoder(OutputStream dest) {
		return new JPEGImageEncoder(dest);
	}

	/**
	 * Returns parameters with the writer's default quality for encoding image.
	 */
	public static JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
		return new JPEGEncodeParam();
	}
}
