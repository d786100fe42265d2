package com.zalviza.audio;

/**
 * Settings for AudioCoreJNI.initialize: which encoder to open.
 */
public class AudioCoreConfiguration {

	public enum EncoderType {
		/**
		 * AudioCoreJNI passes the ordinal to the native open, so reordering constants changes the
		 * encoder opened.
		 */
		AAC
	}

	private final EncoderType encoderType;

	public AudioCoreConfiguration(EncoderType encoderType) {
		this.encoderType = encoderType;
	}

	public EncoderType getEncoderType() {
		return encoderType;
	}
}
