/*
 * A checked exception with no fields or constructors of its own.
 */
package com.obvarex.android.drivingrecorder.video;

public final class VideoException extends Exception {
}
