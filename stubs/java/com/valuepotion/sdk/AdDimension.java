// Stand-in for the ValuePotion ad SDK: ad view sizes.
package com.valuepotion.sdk;

public enum AdDimension {
	_270x69, _320x300, _320x480
}
