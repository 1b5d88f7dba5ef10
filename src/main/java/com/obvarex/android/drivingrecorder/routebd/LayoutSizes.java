package com.obvarex.android.drivingrecorder.routebd;

/**
 * Package-visible base dimensions, with defaults of 200 and 120.
 */
public final class LayoutSizes {
	int baseWidth = 200;
	int	baseHeight = 120;
}
