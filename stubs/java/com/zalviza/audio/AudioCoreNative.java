/*
 * Stand-in for the native part of the AAC encoder (a native library not to be had here); see the
 * class comment.
 */
package com.zalviza.audio;

/**
 * Stand-in for the native AAC encoder library behind AudioCoreJNI, which is not available here.
 * It does not encode: encode() passes the 16-bit PCM it is given through unchanged, so a recording
 * still holds the recorded sound (raw PCM as AACAudioRecorder records it: 8000 Hz, mono), and
 * flush() has nothing left over.
 */
final class AudioCoreNative {

	private AudioCoreNative() {
	}

	/**
	 * An encoder of the given type (AudioCoreConfiguration.EncoderType ordinal).
	 */
	static AudioCoreNative open(int encoderType) {
		return new AudioCoreNative();
	}

	int getOutputBufferSize(int inputSamples) {
		return inputSamples * 2;
	}

	int encode(byte[] input, int offset, int length, byte[] output) {
		int n = Math.min(length, output.length);
		System.arraycopy(input, offset, output, 0, n);
		return n;
	}

	byte[] flush() {
		return null;
	}

	void close() {
	}
}
