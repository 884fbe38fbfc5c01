package com.sun.image.codec.jpeg;

/**
 * Stand-in for the type of the same name in the JDK's old non-standard JPEG codec
 * (com.sun.image.codec.jpeg), see JPEGCodec. Only the members ImageOutputter calls: it holds the
 * quality that JPEGImageEncoder hands to javax.imageio.
 */
public class JPEGEncodeParam {

	/** Quality from 0.0 to 1.0; negative means the writer's default. */
	float quality = -1;

	JPEGEncodeParam() {
	}

	/**
	 * @param quality 0.0 (smallest file) to 1.0 (best image)
	 * @param forceBaseline whether the quantization tables are limited to baseline values; the
	 *	javax.imageio writer always limits them, so baseline readers can decode the file either way
	 */
	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = quality;
	}
}
