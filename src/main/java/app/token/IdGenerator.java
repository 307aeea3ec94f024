/*
 * Builds a 22-character random identifier from a random UUID's 128 bits. Fixed high bits are set
 * on the first byte before Base64 encoding.
 */
package app.token;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

public final class IdGenerator {
    public static final byte versionMask;
    public static final byte versionFlags;
    static {
        versionFlags = Byte.parseByte("01110000", 2);
        versionMask = Byte.parseByte("00001111", 2);
    }

    public static String generateId() {
        UUID uuid = UUID.randomUUID();
        // One spare byte past the UUID's 16 holds the moved first byte.
        ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[17]);
        byteBuffer.putLong(uuid.getMostSignificantBits());
        byteBuffer.putLong(uuid.getLeastSignificantBits());
        byte[] bArr = byteBuffer.array();
        // The original first byte moves to the end; the first byte gets the fixed prefix bits.
        byte b = bArr[0];
        bArr[16] = b;
        // Example: first byte 0xAB gives 0xAB & 0x0F = 0x0B, and OR 0x70 gives 0x7B; 0xAB stays at
        // index 16.
        bArr[0] = (byte) ((b & versionMask) | versionFlags);
        // Twenty-two characters carry 132 bits: the 16 leading bytes plus the top four bits of the
        // trailing byte, so all 128 UUID bits survive.
        return new String(Base64.encode(bArr, 11), Charset.defaultCharset()).substring(0, 22);
    }
}
