/*
 * Encodes a list of HTTP/2 headers with HPACK into hpackBuffer, then writes them to sink as one
 * HEADERS frame plus as many CONTINUATION frames as maxFrameSize requires. For each header,
 * writeHeaders picks an indexed or literal HPACK form using the static table and the dynamic table
 * in hpackWriter, then splits the buffered block into frames. writeFrameHeader writes the 9-byte
 * header in front of each chunk. Once close sets closed, any later writeHeaders call throws.
 */
package app.net.http2

import X7.A_2
import X7.i_2
import helpers.StringHelper
import strings.Strings
import java.io.Closeable
import java.io.IOException
import java.util.logging.Level

class FrameWriter(
    @JvmField val sink: A_2
) : Closeable {
    @JvmField
    var closed: Boolean = false

    @JvmField
    val hpackBuffer: i_2

    @JvmField
    val hpackWriter: HpackWriter

    @JvmField
    var maxFrameSize: Int

    init {
        this.hpackBuffer = i_2()
        this.hpackWriter = HpackWriter(this.hpackBuffer)
        // 16384 is the HTTP/2 default maximum frame size, and writeFrameHeader rejects any length
        // above this value.
        this.maxFrameSize = 16384
    }

    @Synchronized
    override fun close() {
        this.closed = true
        this.sink.close()
    }

    @Throws(IOException::class)
    fun writeHeaders(streamId: Int, headerBlock: List<Header>, outFinished: Boolean) {
        var b: Byte = 0
        if (this.closed) {
            throw IOException("closed")
        }
        val headerBlock2 = headerBlock
        val length = headerBlock2.size
        for (i in 0 until length) {
            val header = headerBlock2.get(i) as Header
            val name = header.name.s()
            val value = header.value
            val headerIndex: Int
            var headerNameIndex = -1
            val staticIndex = StaticHeaderTable.nameToFirstIndex.get(name) as Int?
            if (staticIndex != null) {
                headerIndex = staticIndex + 1
                // Only 1-based static indexes 2 to 7 are checked for a full name-and-value match,
                // against this entry and the next one; other names keep headerNameIndex at -1 and
                // can only be referenced by name.
                if (headerIndex < 2 || headerIndex > 7) {
                    headerNameIndex = -1
                } else if (StaticHeaderTable.STATIC_HEADER_TABLE[staticIndex].value == value) {
                    headerNameIndex = headerIndex
                } else if (StaticHeaderTable.STATIC_HEADER_TABLE[headerIndex].value == value) {
                    headerNameIndex = staticIndex + 2
                }
            } else {
                headerIndex = -1
            }
            var headerIndex2 = headerIndex
            // No full match in the static table: search the dynamic table.
            if (headerNameIndex == -1) {
                // A dynamic entry's HPACK index is its offset from dynamicTableHead plus the
                // static table size; a name-only hit here is kept only when the static table gave
                // none.
                var j = this.hpackWriter.dynamicTableHead + 1
                while (true) {
                    if (j >= this.hpackWriter.dynamicTable.size) {
                        break
                    }
                    if (this.hpackWriter.dynamicTable[j].name == name) {
                        if (this.hpackWriter.dynamicTable[j].value == value) {
                            headerNameIndex = (j - this.hpackWriter.dynamicTableHead) + StaticHeaderTable.STATIC_HEADER_TABLE.size
                            break
                        } else if (headerIndex2 == -1) {
                            headerIndex2 =
                                (j - this.hpackWriter.dynamicTableHead) + StaticHeaderTable.STATIC_HEADER_TABLE.size
                        }
                    }
                    j++
                }
            }
            if (headerNameIndex != -1) {
                // A full match is sent as an indexed field: a 7-bit prefix with the high bit set.
                this.hpackWriter.writeInt(headerNameIndex, 127, 128)
            } else if (headerIndex2 == -1) {
                // With no name match, a literal with incremental indexing (0x40) carries both name
                // and value, and the header then goes to writeHeader.
                this.hpackWriter.out.L(64)
                this.hpackWriter.writeByteString(name)
                this.hpackWriter.writeByteString(value)
                this.hpackWriter.writeHeader(header)
            } else if (name.o(0, StaticHeaderTable.PSEUDO_PREFIX, StaticHeaderTable.PSEUDO_PREFIX.f()) && Header.TE != name) {
                this.hpackWriter.writeInt(headerIndex2, 15, 0)
                this.hpackWriter.writeByteString(value)
            } else {
                this.hpackWriter.writeInt(headerIndex2, 63, 64)
                this.hpackWriter.writeByteString(value)
                this.hpackWriter.writeHeader(header)
            }
        }
        val size = this.hpackBuffer.b
        val length2 = Math.min(this.maxFrameSize.toLong(), size)
        // The flag END_HEADERS (4) is set on the HEADERS frame only when the whole block fits in
        // it; END_STREAM (1) is added when outFinished is true.
        if (size == length2) {
            b = 4
        }
        writeFrameHeader(
            streamId,
            length2.toInt(),
            1,
            if (outFinished) (b.toInt() or 1).toByte() else b
        )
        this.sink.c(length2, this.hpackBuffer)
        // The rest goes out as CONTINUATION frames (type 9), and only the last one carries flag 4.
        // For example, 40000 bytes with maxFrameSize 16384 give a HEADERS frame of 16384 bytes,
        // then CONTINUATION frames of 16384 and 7232 bytes.
        if (size > length2) {
            var size2 = size - length2
            while (size2 > 0) {
                val length3 = Math.min(this.maxFrameSize.toLong(), size2)
                size2 -= length3
                writeFrameHeader(
                    streamId,
                    length3.toInt(),
                    9,
                    if (size2 == 0L) 4.toByte() else 0
                )
                this.sink.c(length3, this.hpackBuffer)
            }
        }
    }

    fun writeFrameHeader(streamId: Int, length: Int, type: Byte, flags: Byte) {
        val fine = Http2Logger.logger.isLoggable(Level.FINE)
        if (fine) Http2Logger.logger.fine(FrameLogFormatter.format(false, streamId, length, type, flags))
        if (length > this.maxFrameSize) {
            throw IllegalArgumentException(
                Strings.format(
                    "FRAME_SIZE_ERROR length > ",
                    this.maxFrameSize,
                    length,
                    ": "
                )
            )
        }
        // The top bit of an HTTP/2 stream id is reserved, so ids with that bit set are refused
        // rather than masked.
        if ((Integer.MIN_VALUE and streamId) != 0) {
            throw IllegalArgumentException(StringHelper.format(streamId, "reserved bit set: "))
        }
        // The length is written as 24 bits big-endian, so 16384 becomes the bytes 0, 64, 0; the
        // stream id is then written as 31 bits.
        this.sink.writeByte((length ushr 16) and 255)
        this.sink.writeByte((length ushr 8) and 255)
        this.sink.writeByte(length and 255)
        this.sink.writeByte(type.toInt() and 255)
        this.sink.writeByte(flags.toInt() and 255)
        this.sink.writeInt(Integer.MAX_VALUE and streamId)
    }
}
