/*
 * Finds the channel JSON stored in the installed APK's signing block and turns it into a
 * ChannelInfo. readChannelJson locates the ZIP End of Central Directory record from the end of the
 * file and reads the central directory offset from it. It then checks the 24-byte signing block
 * footer just before that offset and walks the block's length-prefixed ID-value pairs until it
 * meets CHANNEL_BLOCK_ID. getChannelInfo parses that JSON, keeps channel apart and copies every
 * other key into extraInfo; any failure returns null.
 */
package com.uu.sdk.util.walle;

import android.content.Context;

import com.uu.sdk.entity.ChannelInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 读取 Walle 写在 APK 签名块（APK Signing Block）中的渠道信息
 */
public class WalleChannelReader {

    // Walle 渠道信息在签名块中的 ID
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    /**
     * This is the fixed size of the End of Central Directory record without its trailing comment.
     */
    private static final int EOCD_MIN_SIZE = 22;
    private static final String APK_SIG_BLOCK_MAGIC = "APK Sig Block 42";

    /**
     * 读取渠道信息，APK 不存在或没有渠道块时返回 null
     */
    public static ChannelInfo getChannelInfo(Context context) {
        try {
            String json = readChannelJson(new File(context.getApplicationInfo().sourceDir));
            if (json == null) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            // With a null fallback, a JSON without channel yields a ChannelInfo whose channel is
            // null.
            String channel = object.optString("channel", null);
            Map<String, String> extraInfo = new HashMap<String, String>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!"channel".equals(key)) {
                    extraInfo.put(key, object.getString(key));
                }
            }
            return new ChannelInfo(channel, extraInfo);
        } catch (Exception e) {
            // A read error, bad JSON or a non-string value fails the whole lookup; partial results
            // are never returned.
            return null;
        }
    }

    private static String readChannelJson(File apk) throws IOException {
        if (!apk.isFile()) {
            return null;
        }
        RandomAccessFile file = new RandomAccessFile(apk, "r");
        try {
            long length = file.length();
            if (length < EOCD_MIN_SIZE) {
                return null;
            }
            // 从文件尾向前查找 End of Central Directory（注释最长 0xFFFF）
            long eocd = -1;
            // Searches only as far back as the longest possible comment allows; for a 100000-byte
            // file the scan runs from 99978 down to 34443, and for shorter files it stops at 0.
            long minPos = Math.max(0, length - EOCD_MIN_SIZE - 0xFFFF);
            for (long pos = length - EOCD_MIN_SIZE; pos >= minPos; pos--) {
                ByteBuffer record = read(file, pos, EOCD_MIN_SIZE);
                // The comment-length field at offset 20 must equal the bytes that follow the
                // record, which keeps matching signature bytes inside a comment from being taken
                // for the record; with no comment, the record sits at length minus 22 with length
                // 0.
                if (record.getInt(0) == EOCD_SIGNATURE
                        && (record.getShort(20) & 0xFFFF) == length - pos - EOCD_MIN_SIZE) {
                    eocd = pos;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            // Offset 16 holds the central directory start as an unsigned 32-bit value; the mask
            // keeps offsets at or above 2 GiB from turning negative.
            long centralDirOffset = read(file, eocd + 16, 4).getInt(0) & 0xFFFFFFFFL;
            // There must be room for the 24-byte footer before the central directory.
            if (centralDirOffset < 24) {
                return null;
            }
            // 签名块尾部：8 字节块大小 + 16 字节 magic
            ByteBuffer footer = read(file, centralDirOffset - 24, 24);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            if (!APK_SIG_BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))) {
                return null;
            }
            long blockSize = footer.getLong(0);
            // The block size counts everything after the block's leading 8-byte size field; with
            // offset 5000 and size 1000, the block starts at 3992, the pairs run from 4000 for 976
            // bytes, and the footer begins at 4976.
            long blockStart = centralDirOffset - blockSize - 8;
            if (blockSize < 24 || blockStart < 0) {
                return null;
            }
            // ID-value 对：8 字节长度，4 字节 ID，其余为值
            ByteBuffer pairs = read(file, blockStart + 8, (int) (blockSize - 24));
            // At least 12 bytes are needed for one pair's 8-byte length and 4-byte ID.
            while (pairs.remaining() >= 12) {
                long pairLength = pairs.getLong();
                // The pair length covers the ID and the value and is checked against the bytes
                // left after it; a malformed pair ends the search with null instead of being
                // skipped.
                if (pairLength < 4 || pairLength > pairs.remaining()) {
                    return null;
                }
                int id = pairs.getInt();
                byte[] value = new byte[(int) (pairLength - 4)];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    return new String(value, StandardCharsets.UTF_8);
                }
            }
            return null;
        } finally {
            // The file is closed on every path, including the early returns.
            file.close();
        }
    }

    /**
     * Each read gets a new little-endian buffer, the byte order that ZIP and the signing block
     * use; reading past the end throws EOFException, which getChannelInfo turns into null.
     */
    private static ByteBuffer read(RandomAccessFile file, long position, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(position);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
