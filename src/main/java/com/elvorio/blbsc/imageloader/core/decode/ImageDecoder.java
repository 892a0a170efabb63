package com.elvorio.blbsc.imageloader.core.decode;

import android.graphics.Bitmap;

import java.io.IOException;

/** Decodes image to Bitmap */
public interface ImageDecoder {
    /**
     * @param imageDecodingInfo
     *            Needed data for decoding image to Bitmap
     * @return Decoded bitmap
     * @throws IOException
     *             if some I/O exception occurs during image reading
     */
    Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException;
}
