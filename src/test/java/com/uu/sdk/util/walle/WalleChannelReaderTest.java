/*
 * Checks that WalleChannelReader reads the channel from an APK signing block. Each test builds a
 * small zip in memory, puts a signing block holding one id-value pair in front of the central
 * directory, and writes the result to a temp file. It then points the shared
 * ApplicationInfo.sourceDir at that file before reading. The original sourceDir is restored after
 * each test.
 */
package com.uu.sdk.util.walle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.uu.sdk.entity.ChannelInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WalleChannelReaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ApplicationInfo info = context.getApplicationInfo();
    /**
     * ApplicationInfo is one object shared by the app context, so the changed sourceDir would stay
     * in place without the restore below.
     */
    private final String sourceDir = info.sourceDir;

    @After
    public void restore() {
        info.sourceDir = sourceDir;
    }

    /** A zip whose central directory is preceded by an APK signing block holding the given id-value pair. */
    private static byte[] apk(int id, String value) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("classes.dex"));
        out.write(new byte[]{1, 2, 3});
        out.close();
        byte[] bytes = zip.toByteArray();
        // A null value gives a plain zip with no signing block.
        if (value == null) {
            return bytes;
        }
        ByteBuffer z = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // ZipOutputStream writes no zip comment here, so the end-of-central-directory record is
        // the fixed 22 bytes at the end, and offset 16 in it holds the start of the central
        // directory.
        int eocd = bytes.length - 22;
        int cd = z.getInt(eocd + 16);
        byte[] v = value.getBytes(StandardCharsets.UTF_8);
        // The block's size field counts everything after itself: the 8-byte pair length, the
        // 4-byte id, the value, the 8-byte trailing size and the 16-byte magic. The 31-byte
        // channel JSON below gives 67, so the block is 75 bytes.
        long size = 8 + 4 + v.length + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size).putLong(4 + v.length).putInt(id).put(v).putLong(size)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer result = ByteBuffer.allocate(bytes.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // The block is spliced in just before the central directory, where APK signing blocks sit.
        result.put(bytes, 0, cd).put(block.array()).put(bytes, cd, bytes.length - cd);
        // The end record has moved down by the block's length, and its central-directory offset
        // grows by the same amount. The central directory is then found again, with the block just
        // before it.
        result.putInt(eocd + block.capacity() + 16, cd + block.capacity());
        return result.array();
    }

    private ChannelInfo read(byte[] apk) throws Exception {
        File file = File.createTempFile("walle", ".apk");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk);
        }
        // The reader is expected to open the file named by sourceDir.
        info.sourceDir = file.getPath();
        return WalleChannelReader.getChannelInfo(context);
    }

    @Test
    public void readsChannelAndExtraInfoFromSigningBlock() throws Exception {
        ChannelInfo channelInfo = read(apk(0x71777777, "{\"channel\":\"meta\",\"alias\":\"a1\"}"));
        assertEquals("meta", channelInfo.getChannel());
        // Only "alias" is left in the extras, so the channel key is expected not to be copied
        // there.
        assertEquals(1, channelInfo.getExtraInfo().size());
        assertEquals("a1", channelInfo.getExtraInfo().get("alias"));
    }

    @Test
    public void noBlockOrNoFileGivesNull() throws Exception {
        assertNull(read(apk(0, null)));
        // A block whose only pair has a different id is expected to give null as well.
        assertNull(read(apk(0x7109871a, "v2 signature")));
        // A missing file is expected to give null rather than throw.
        info.sourceDir = "/no/such/base.apk";
        assertNull(WalleChannelReader.getChannelInfo(context));
    }
}
