// Plain stand-in for the Pili player SDK class com.pili.pldroid.player.AVOptions: a map of options.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
	private final Map<String, Integer> values = new HashMap<String, Integer>();

	public void setInteger(String key, int value) {
		values.put(key, value);
	}

	public int getInteger(String key, int def) {
		Integer v = values.get(key);
		return v == null ? def : v;
	}
}
