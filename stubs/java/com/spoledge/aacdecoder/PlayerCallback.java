/*
 * Stand-in for the AAC stream decoder library's player callback (not served on Maven Central);
 * the app only implements it, no player of that library is called.
 */
package com.spoledge.aacdecoder;

public interface PlayerCallback {

	void playerStarted();

	void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs);

	void playerStopped(int perf);

	void playerException(Throwable t);

	void playerMetadata(String key, String value);
}
