package com.zalviza.audio;

/**
 * The audio encoder (AAC) used by AACAudioRecorder: initialize, then encode the recorded 16-bit
 * PCM buffer by buffer, flush the rest and close. The encoding itself is done by the native
 * library, reached through AudioCoreNative.
 */
public class AudioCoreJNI {
	private static AudioCoreJNI instance;

	private AudioCoreNative encoder;

	private AudioCoreJNI() {
	}

	/**
	 * One encoder for the process. Every method is synchronized, so close cannot run in the middle
	 * of an encode on another thread.
	 */
	public static synchronized AudioCoreJNI getInstance() {
		if (instance == null) {
			instance = new AudioCoreJNI();
		}
		return instance;
	}

	/**
	 * Opens an encoder of the configuration's type; an encoder still open is closed first.
	 */
	public synchronized void initialize(AudioCoreConfiguration configuration) {
		// Closing first means a second initialize does not leave the previous native encoder open.
		close();
		encoder = AudioCoreNative.open(configuration.getEncoderType().ordinal());
	}

	public synchronized boolean isInitialized() {
		return encoder != null;
	}

	/**
	 * Bytes the output buffer needs for one encode call of inputSamples 16-bit samples.
	 */
	public synchronized int getOutputBufferSize(int inputSamples) {
		// Answers 0 when no encoder is open.
		return encoder == null ? 0 : encoder.getOutputBufferSize(inputSamples);
	}

	/**
	 * Encodes length bytes of PCM from input[offset] into output; returns the bytes written to
	 * output (0 for no input).
	 */
	public synchronized int encode(byte[] input, int offset, int length, byte[] output) {
		// Returns 0 without a native call when there is no encoder or no input.
		if (encoder == null || length <= 0) {
			return 0;
		}
		return encoder.encode(input, offset, length, output);
	}

	/**
	 * The encoded data the encoder still holds, or null.
	 */
	public synchronized byte[] flush() {
		return encoder == null ? null : encoder.flush();
	}

	public synchronized void close() {
		if (encoder != null) {
			encoder.close();
			// Cleared so later calls take the no-encoder answers and a second close does nothing.
			encoder = null;
		}
	}
}
