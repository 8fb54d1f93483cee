/*
 * Pulls a name string out of a font file by walking its big-endian table directory. readTitle
 * opens the file into a field that the private read helpers share, so those helpers work only
 * inside a readTitle call. An unrecognised header, a read error or no matching record gives null,
 * and a finally block closes the file.
 */
package brasalix.watermark.camera.helper;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class Mp4TitleReader {
    private RandomAccessFile file = null;

    private int readUnsignedByte() throws IOException {
        return this.file.read() & 255;
    }

    private static int readShortAt(byte[] data, int offset) {
        // Reads 16 big-endian bits from the buffer; bytes 0x01, 0x02 give 258.
        return (data[offset] & 255) << 8 | data[(offset + 1)] & 255;
    }

    private int readUnsignedShort() throws IOException {
        return readUnsignedByte() << 8 | readUnsignedByte();
    }

    private int readInt() throws IOException {
        return (readUnsignedByte() << 24 | readUnsignedByte() << 16 | readUnsignedByte() << 8 | readUnsignedByte());
    }

    // Reads the full name (name ID 4, platform ID 1) from the 'name' table of a TrueType font file
    public final String readTitle(String path) {
        try {
            this.file = new RandomAccessFile(path, "r");
            int version = readInt();
            // 'true' or version 1.0 font header
            if (version != 1953658213 && version != 65536) {
                return null;
            }
            // Table count; the next three shorts are read only to skip past them.
            int tableCount = readUnsignedShort();
            readUnsignedShort();
            readUnsignedShort();
            readUnsignedShort();
            for (int j = 0; j < tableCount; j++) {
                int tag = readInt();
                // Skipped directory field. Each entry is four ints (tag, this one, offset,
                // length), so reading them advances the pointer by 16 bytes.
                readInt();
                int offset = readInt();
                int length = readInt();
                // 'name' table
                if (tag == 1851878757) {
                    byte[] table = new byte[length];
                    this.file.seek(offset);
                    if (this.file.read(table) != table.length) {
                        throw new IOException();
                    }
                    int recordCount = readShortAt(table, 2);
                    int stringOffset = readShortAt(table, 4);
                    for (int r = 0; r < recordCount; r++) {
                        // Records are 12 bytes after a 6-byte header, so record 2 starts at 30.
                        // Within a record, platform ID is at +0, name ID at +6, length at +8 and
                        // string offset at +10.
                        int recordOffset = r * 12 + 6;
                        int platformId = readShortAt(table, recordOffset);
                        int nameId = readShortAt(table, recordOffset + 6);
                        if ((nameId == 4) && (platformId == 1)) {
                            int nameLength = readShortAt(table, recordOffset + 8);
                            int start = readShortAt(table, recordOffset + 10) + stringOffset;
                            // A record that would run past the table is skipped, and the search
                            // continues.
                            if ((start >= 0) && (start + nameLength <= table.length)) {
                                // Decodes the bytes with the platform default charset.
                                return new String(table, start, nameLength);
                            }
                        }
                    }
                }
            }
        } catch (IOException ioException) {
        } finally {
            if (this.file != null) {
                try {
                    this.file.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }
}
