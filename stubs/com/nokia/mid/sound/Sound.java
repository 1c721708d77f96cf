// Stand-in for the Nokia UI API's Sound, which no registry serves: the phone's tone player is a
// device, so this keeps the tone data and prints one line when played; it decodes nothing.
package com.nokia.mid.sound;

public class Sound {

	public static final int FORMAT_TONE = 1;

	private final byte[] data;

	private final int type;

	public Sound(byte[] data, int type) {
		this.data = data;
		this.type = type;
	}

	/**
	 * Unlike Nokia's Sound, this only prints a line and plays no tone.
	 */
	public void play(int loops) {
		System.out.println("Sound.play(" + loops + "): " + data.length + " bytes, format " + type);
	}

	public void stop() {
	}
}
