package com.elvorio.blbsc.imageloader.core.decode;

/**
 * The data ImageDecoder.decode needs to turn an image into a Bitmap.
 */
public class ImageDecodingInfo {
}
