/*
 * Follows a voice clip from recording through playback.
 */
package com.fenlavex.interfaces;

public interface VoiceListener {

	void startRecording();

	void failedToRecord();

	void startPlayback();

	void finished();
}
