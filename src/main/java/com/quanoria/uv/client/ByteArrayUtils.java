/*
 * Static helpers that deflate a ByteArray at best compression and inflate it back. Each returns a
 * new ByteArray over a freshly built array, and the class cannot be instantiated.
 */
package com.quanoria.uv.client;

import com.quanoria.io.ByteArray;
import com.quanoria.io.ByteArrayInputStream;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Byte array utility.
 *
 */
public final class ByteArrayUtils {

    private ByteArrayUtils() {
    }

    /**
     * Only the length bytes starting at offset are written. finish() pushes out the deflater's
     * remaining output so that toByteArray sees the complete compressed stream.
     */
    public static ByteArray compress(ByteArray byteArray) throws Exception {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream(byteArray.length);
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(arrayOutputStream, deflater);

        deflaterOutputStream.write(byteArray.array, byteArray.offset, byteArray.length);
        deflaterOutputStream.finish();
        deflater.end();

        return new ByteArray(arrayOutputStream.toByteArray());
    }

    public static ByteArray uncompress(ByteArray byteArray) throws Exception {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream(byteArray.length * 2);
        InflaterInputStream inflaterInputStream = new InflaterInputStream(new ByteArrayInputStream(byteArray));
        byte[] buffer = new byte[0x2000];

        // The loop stops when available() reports zero, which InflaterInputStream does once the
        // end of the compressed data is reached, or when read returns -1.
        while (inflaterInputStream.available() > 0) {
            int count = inflaterInputStream.read(buffer);

            if (count < 0) {
                break;
            }

            arrayOutputStream.write(buffer, 0, count);
        }
        inflaterInputStream.close();

        return new ByteArray(arrayOutputStream.toByteArray());
    }

}
