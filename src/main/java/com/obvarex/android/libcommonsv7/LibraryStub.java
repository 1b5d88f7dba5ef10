package com.obvarex.android.libcommonsv7;

/**
 * 占位类。
 * 
 */
public final class LibraryStub
{
}
