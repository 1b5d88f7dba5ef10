/*
 * Decodes unsigned integers of any byte width from a raw byte array, walking bytes from most to
 * least significant, backwards for little-endian, and shifting each into the result.
 */
package com.obvarex.android.drivingrecorder.video;

public final class ByteReader {

    // Reads length bytes starting at offset as an unsigned big- or little-endian integer
    static int readInt(byte[] buffer, int offset, int length, boolean littleEndian) {
        int value = 0;
        int p;
        int inc;
        if (littleEndian) {
            p = offset + (length - 1);
            inc = -1;
        } else {
            p = offset;
            inc = 1;
        }
        while (true) {
            int c = length - 1;
            if (length > 0) {
                // The & 255 stops the byte's sign from spreading; bytes 0x12,0x34 give 0x1234
                // big-endian and 0x3412 little-endian.
                value = (buffer[p] & 255) | (value << 8);
                p += inc;
                length = c;
            } else {
                return value;
            }
        }
    }

}
