/*
 * Stand-in for VasDolly's channel reader (com.leon.channel.reader.ChannelReader, not served by any
 * registry). Reads the channel written into an APK:
 * V2: the value of the id 0x881155ff pair in the APK Signing Block (UTF-8);
 * V1: the end of the zip comment: channel bytes (UTF-8), their length (2 bytes, little endian),
 * then the magic "LTlovq".
 * Null when the file is missing or carries no channel.
 */
package com.leon.channel.reader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * getChannelByV2 finds the End of Central Directory with findEocd and takes the central directory
 * offset from it. It then checks the 24-byte signing block footer just before that offset and
 * walks the length-prefixed id-value pairs. getChannelByV1 reads only the file's tail. Both open
 * the APK read-only and read through readLe, which loads a fixed span at an offset as a
 * little-endian buffer. Both turn any IOException or RuntimeException, such as a read past the end
 * of the file, into null.
 */
public class ChannelReader {
    public static final int CHANNEL_BLOCK_ID = 0x881155ff;
    private static final byte[] V1_MAGIC = "LTlovq".getBytes(StandardCharsets.UTF_8);
    private static final byte[] SIGNING_BLOCK_MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;

    public static String getChannelByV2(File apk) {
        if (apk == null || !apk.isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long eocd = findEocd(file);
            if (eocd < 0) {
                return null;
            }
            long cdOffset = readLe(file, eocd + 16, 4).getInt() & 0xffffffffL;
            if (cdOffset < 24 + 8) {
                return null;
            }
            ByteBuffer footer = readLe(file, cdOffset - 24, 24);
            long blockSize = footer.getLong();
            byte[] magic = new byte[16];
            footer.get(magic);
            if (!Arrays.equals(magic, SIGNING_BLOCK_MAGIC) || blockSize < 24 || blockSize > cdOffset - 8) {
                return null;
            }
            long blockStart = cdOffset - blockSize - 8;
            ByteBuffer pairs = readLe(file, blockStart + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                if (length < 4 || length > pairs.remaining()) {
                    return null;
                }
                int id = pairs.getInt();
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    return new String(value, StandardCharsets.UTF_8);
                }
            }
            return null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static String getChannelByV1(File apk) {
        if (apk == null || !apk.isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            if (length < V1_MAGIC.length + 2) {
                return null;
            }
            byte[] magic = new byte[V1_MAGIC.length];
            file.seek(length - V1_MAGIC.length);
            file.readFully(magic);
            if (!Arrays.equals(magic, V1_MAGIC)) {
                return null;
            }
            int size = readLe(file, length - V1_MAGIC.length - 2, 2).getShort() & 0xffff;
            long start = length - V1_MAGIC.length - 2 - size;
            if (size == 0 || start < 0) {
                return null;
            }
            byte[] channel = new byte[size];
            file.seek(start);
            file.readFully(channel);
            return new String(channel, StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Offset of the End of Central Directory record, searched back over a comment of up to 65535
     * bytes; -1 when none.
     */
    private static long findEocd(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < EOCD_MIN_SIZE) {
            return -1;
        }
        int maxComment = (int) Math.min(0xffff, length - EOCD_MIN_SIZE);
        ByteBuffer tail = readLe(file, length - EOCD_MIN_SIZE - maxComment, EOCD_MIN_SIZE + maxComment);
        for (int comment = 0; comment <= maxComment; comment++) {
            int pos = tail.capacity() - EOCD_MIN_SIZE - comment;
            if (tail.getInt(pos) == EOCD_SIGNATURE && (tail.getShort(pos + 20) & 0xffff) == comment) {
                return length - EOCD_MIN_SIZE - comment;
            }
        }
        return -1;
    }

    private static ByteBuffer readLe(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
