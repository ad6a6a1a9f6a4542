package com.fenlavex.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.audio.AudioRecorder;
import com.fenlavex.interfaces.VoiceListener;
import com.fenlavex.moy5.Game;

/**
 * Records a few seconds from the microphone and plays them back at a higher pitch, on a thread of
 * its own. The listener hears each step on the render thread, from update.
 */
public class VoiceRecorder implements Runnable {

	static final int RATE = 22050, IDLE = 0, RECORDING = 1, PLAYING = 2, FINISHED = 3, FAILED = 4;
	static final float SECONDS = 3, PITCH = 1.5f;

	Game g;
	VoiceListener listener;
	short[] samples = new short[(int) (RATE * SECONDS)];
	volatile int state;
	int reported;

	public VoiceRecorder(Game game) {
		g = game;
	}

	public void setListener(VoiceListener listener) {
		this.listener = listener;
	}

	public void start() {
		if (state != IDLE)
			return;
		// The music is silenced while recording; the listener brings it back.
		g.m.MUSIC_VOLUME = 0;
		state = RECORDING;
		new Thread(this).start();
	}

	@Override
	public void run() {
		try {
			AudioRecorder recorder = Gdx.audio.newAudioRecorder(RATE, true);
			recorder.read(samples, 0, samples.length);
			recorder.dispose();
		} catch (Exception e) {
			state = FAILED;
			return;
		}
		state = PLAYING;
		AudioDevice device = Gdx.audio.newAudioDevice((int) (RATE * PITCH), true);
		device.writeSamples(samples, 0, samples.length);
		device.dispose();
		state = FINISHED;
	}

	public void update(float delta) {
		int s = state;
		if (s == reported)
			return;
		reported = s;
		switch (s) {
		case RECORDING:
			listener.startRecording();
			break;
		case PLAYING:
			listener.startPlayback();
			break;
		case FINISHED:
			listener.finished();
			state = reported = IDLE;
			break;
		case FAILED:
			listener.failedToRecord();
			state = reported = IDLE;
			break;
		}
	}
}
