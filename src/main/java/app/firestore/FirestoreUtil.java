/*
 * Groups static helpers that order and format raw values for the Firestore layer. Byte sequences
 * compare as unsigned bytes with the shorter prefix first, strings compare by UTF-16 unit with
 * surrogates ranked above other units, and a double is compared with a long across its full range.
 * Other helpers convert a StatusError into a FirebaseFirestoreException, repeat a part with a
 * separator and hex-encode bytes.
 */
package app.firestore;

import app.billing.SliderLabelFormatter;
import app.errors.FirestoreCode;
import app.status.StatusError;

import com.google.firebase.firestore.FirebaseFirestoreException;

import io.grpc.StatusException;

import java.security.SecureRandom;
import java.util.Iterator;

public abstract class FirestoreUtil {
    public static final SliderLabelFormatter pool;

    static {
        new SecureRandom();
        pool = new SliderLabelFormatter(3);
    }

    /**
     * Returns null for an empty iterator, so a null first element looks the same as no element.
     */
    public static Object firstOrNull(Iterator iterator) {
        return iterator.hasNext() ? iterator.next() : null;
    }

    /**
     * Compares unsigned, so 0x80 (128) ranks above 0x01 although its signed byte is -128; when one
     * array is a prefix of the other the shorter is less, so {1,2} against {1,2,3} gives -1.
     */
    public static int compareBytes(byte[] left, byte[] right) {
        int minLength = Math.min(left.length, right.length);

        for(int index = 0; index < minLength; ++index) {
            int leftByte = left[index] & 0xff;
            int rightByte = right[index] & 0xff;
            if (leftByte < rightByte) {
                return -1;
            }

            if (leftByte > rightByte) {
                return 1;
            }
        }

        return Integer.compare(left.length, right.length);
    }

    /**
     * Same unsigned, shorter-prefix-first ordering as compareBytes, applied to two m_2 values.
     */
    public static int compareByteStrings(com.google.protobuf.m_2 left, com.google.protobuf.m_2 right) {
        int minLength = Math.min(left.size(), right.size());

        for(int index = 0; index < minLength; ++index) {
            int leftByte = left.f(index) & 255;
            int rightByte = right.f(index) & 255;
            if (leftByte < rightByte) {
                return -1;
            }

            if (leftByte > rightByte) {
                return 1;
            }
        }

        return Integer.compare(left.size(), right.size());
    }

    /**
     * NaN and doubles below the long range give -1, and doubles at or above 2^63 give 1, so
     * neither reaches the cast. Inside the range the double is truncated toward zero; on a tie,
     * such as 3.5 against 3, ErrorLogger.compareRemainder decides.
     */
    public static int compareDoubleToLong(double doubleValue, long longValue) {
        if (!Double.isNaN(doubleValue) && !(doubleValue < -9.223372036854776E18D)) {
            if (doubleValue >= 9.223372036854776E18D) {
                return 1;
            } else {
                int number = Long.compare((long)doubleValue, longValue);
                return number != 0 ? number : app.logging.ErrorLogger.compareRemainder(doubleValue, longValue);
            }
        } else {
            return -1;
        }
    }

    /**
     * At the first differing unit, a surrogate ranks above a non-surrogate even when its char
     * value is lower, which places characters beyond the Basic Multilingual Plane after all
     * others, as code point order does. Otherwise chars compare by value, and a prefix sorts
     * first.
     */
    public static int compareUtf16(String left, String right) {
        if (left == right) return 0;

        int minLength = Math.min(left.length(), right.length());
        for(int index = 0; index < minLength; ++index) {
            char leftChar = left.charAt(index);
            char rightChar = right.charAt(index);
            if (leftChar != rightChar) {
                return Character.isSurrogate(leftChar) == Character.isSurrogate(rightChar) ? Character.compare(leftChar, rightChar) : (Character.isSurrogate(leftChar) ? 1 : -1);
            }
        }

        return Integer.compare(left.length(), right.length());
    }

    /**
     * Takes the message from the StatusException, keeps it as the cause, and looks the numeric
     * code up in FirestoreCode.byValue with UNKNOWN passed as the default.
     */
    public static FirebaseFirestoreException toFirestoreException(StatusError statusError) {
        StatusException statusException = new StatusException(statusError);
        String message = statusException.getMessage();
        FirestoreCode code = (FirestoreCode) FirestoreCode.byValue.get(statusError.code.value, FirestoreCode.UNKNOWN);
        return new FirebaseFirestoreException(message, code, statusException);
    }

    /**
     * Writes part numberOfRepeats times with separator between, so (",", "a", 3) gives "a,a,a".
     * Zero gives an empty builder, but a negative count still writes part once, because only zero
     * returns early.
     */
    public static StringBuilder repeatJoin(String separator, CharSequence part, int numberOfRepeats) {
        StringBuilder sb = new StringBuilder();
        if (numberOfRepeats == 0) return sb;

        sb.append(part);

        for(int index = 1; index < numberOfRepeats; ++index) {
            sb.append((CharSequence)separator);
            sb.append(part);
        }

        return sb;
    }

    /**
     * Emits two lowercase hex digits per byte, high nibble first, so byte -1 gives "ff", 10 gives
     * "0a", and the text is twice the size.
     */
    public static String toHex(com.google.protobuf.m_2 bytes) {
        int length = bytes.size();
        StringBuilder sb = new StringBuilder(length * 2);
        for(int index = 0; index < length; ++index) {
            byte b = bytes.f(index);
            int value = b & 255;
            sb.append(Character.forDigit(value >>> 4, 16));
            sb.append(Character.forDigit(b & 15, 16));
        }

        return sb.toString();
    }
}
