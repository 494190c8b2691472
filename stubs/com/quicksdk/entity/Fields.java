// Stand-in for the channel SDK (not rebuilt): what an entity's setters were given.
package com.quicksdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

class Fields {

	final Map<String, Object> values = new LinkedHashMap<String, Object>();

	@Override
	public String toString() {
		return values.toString();
	}
}
