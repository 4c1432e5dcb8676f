/*
 * Wraps a stream and lets read() return at most maxBytes bytes, then -1; a negative maxBytes
 * removes the limit. Only the single-byte read is overridden, so InputStream's default bulk reads
 * go through it and keep the same cap.
 */
package com.huawei.faulttreeengine.commonutil;

import java.io.IOException;
import java.io.InputStream;

/**
 * LimitInputStream
 *
 */
public class LimitInputStream extends InputStream {
    private static final int ERROR_CODE = -1;

    private final InputStream mInputStream;

    private final long mMaxBytes;

    private long mCurrentPosition;

    public LimitInputStream(final InputStream inputStream, final long maxBytes) throws IOException {
        mCurrentPosition = 0;
        if (inputStream == null) {
            throw new IOException("input stream is null");
        }

        mInputStream = inputStream;

        // if max bytes < 0, then do not limit the length
        if (maxBytes < 0) {
            mMaxBytes = Long.MAX_VALUE;
        } else {
            mMaxBytes = maxBytes;
        }
    }

    @Override
    public int read() throws IOException {
        if (mCurrentPosition >= mMaxBytes) {
            return ERROR_CODE;
        }
        int nextByte = mInputStream.read();
        // The count goes up even when the wrapped stream has already returned -1, so it counts
        // calls made, not bytes delivered.
        mCurrentPosition++;
        return nextByte;
    }
}
