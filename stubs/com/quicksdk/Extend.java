// Stand-in for the channel SDK (not rebuilt): the channel type is the system property quicksdk.channel.
package com.quicksdk;

public class Extend {

	private static final Extend instance = new Extend();

	public static Extend getInstance() {
		return instance;
	}

	public int getChannelType() {
		return Integer.getInteger("quicksdk.channel", 0);
	}
}
