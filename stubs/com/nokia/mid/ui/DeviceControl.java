// Stand-in for the Nokia UI API's DeviceControl, which no registry serves: the phone's vibrator
// is a device, so a call only prints one line with its values.
package com.nokia.mid.ui;

public class DeviceControl {

	/**
	 * Unlike Nokia's DeviceControl, this only prints and never vibrates.
	 */
	public static void startVibra(int frequency, long duration) {
		System.out.println("DeviceControl.startVibra(" + frequency + ", " + duration + ")");
	}
}
