/*
 * Small blocking helpers that read a stream or file into text using the platform default charset,
 * or into a byte array, and write a string to a stream. The file readers swallow errors and report
 * them through their return value (empty string or null), while readStream and writeString pass
 * IOException to the caller. No helper closes a stream handed in by the caller; the file readers
 * open and close their own streams.
 */
package cn.welbeno.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

    /**
     * simply read whole content of inputstream, using the default charset.<br/>
     * 限于maxLength长度的限制，函数有可能会限制读取而不能完全读取。
     * 
     * @param inputStream
     * @param maxLength
     * @return
     * @throws IOException
     */
    public static CharSequence readStream(InputStream inputStream, int maxLength) throws IOException {
        // The chunk size is capped at 2048 bytes and at maxLength. For maxLength 5000, the loop
        // reads at most 2048, 2048 and 904 bytes, and stops early at end of stream.
        int cacheSize = 2048;
        int readerSize = Math.min(maxLength, 2048);

        @SuppressWarnings("unused")
        byte c[];

        // A failed buffer allocation returns null instead of throwing.
        try {
            c = new byte[readerSize];
        } catch (OutOfMemoryError oom) {
            return null;
        }

        String result = null;
        ByteArrayOutputStream out = null;

        try {
            // read whole text, blocked
            out = new ByteArrayOutputStream(cacheSize);
            int read = 0;
            int left = maxLength;
            while (left > 0) {
                read = inputStream.read(c, 0, Math.min(readerSize, left));
                if (read == -1) {
                    break;
                }
                out.write(c, 0, read);
                left -= read;
            }

            // Bytes are decoded only once, after the loop, so a multi-byte character split across
            // chunks stays whole; a maxLength cut can still end inside a character.
            result = out.toString();

        } catch (RuntimeException e) {
            // A runtime failure while reading leaves result null, and that null is returned.
            e.printStackTrace();
        } finally {
            out.close();
        }

        return result;
    }

    public static String readFileAsString(File file) {
        String result = "";
        try {
            FileInputStream fin = new FileInputStream(file);
            try {
                // The buffer size comes from available() and a single read() fills it. Any
                // exception, including a missing file, yields an empty string.
                byte[] buf = new byte[fin.available()];
                fin.read(buf);
                result = new String(buf);
            } finally {
                fin.close();
            }
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    public static void writeString(OutputStream os, String str) throws IOException {
        // Uses the default charset and flushes, but leaves the stream open.
        os.write(str.getBytes());
        os.flush();
    }

    public static byte[] readFileAsBytes(File file) {
        byte[] buf = null;
        try {
            FileInputStream fin = new FileInputStream(file);
            try {
                // Same sizing as readFileAsString; any exception returns null.
                buf = new byte[fin.available()];
                fin.read(buf);
            } finally {
                fin.close();
            }
        } catch (Exception e) {
            buf = null;
        }
        return buf;
    }
}
