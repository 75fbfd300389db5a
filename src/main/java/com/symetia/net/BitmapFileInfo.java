package com.symetia.net;

/**
 * One picture captured from a playback stream; the native MuitiPlayCapture builds the array of
 * these that DvrNet.MultiPlayCaptureBitmap returns.
 */
public class BitmapFileInfo {
}
