/*
 * Reads a whole icon file into memory, checks its six-byte header and walks the directory that
 * follows it, copying each listed image's bytes into a GridSpec held in entries. Every number in
 * the header and the directory is read little-endian through u16 and u32. Any header, directory or
 * image bounds that do not fit the file end the constructor with an IOException, after the file is
 * closed.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * An icon (.ico) file: a directory of the images it holds, in the order the file lists them.
 */
public class IcoFile
{
    public List entries = new ArrayList();
    private final String path;

    public IcoFile(String path) throws IOException
    {
        this.path = path;
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try
        {
            // The bounds checks below index into this array, so the file must fit in an int-sized
            // array.
            byte[] all = new byte[(int) file.length()];
            file.readFully(all);
            // Bytes 0-1 must be 0 and bytes 2-3 must be 1; byte 4 onward holds the image count.
            if (all.length < 6 || u16(all, 0) != 0 || u16(all, 2) != 1)
            {
                throw new IOException("Not an icon file: " + path);
            }
            int count = u16(all, 4);
            for (int i = 0; i < count; i++)
            {
                // Each directory entry is 16 bytes after the 6-byte header, so with a count of 2
                // the entries start at bytes 6 and 22 and the directory ends at byte 38.
                int entry = 6 + 16 * i;
                if (entry + 16 > all.length)
                {
                    throw new IOException("The icon directory ends early: " + path);
                }
                // Sizes or offsets of 2^31 or more turn negative in the int cast and are rejected
                // below.
                int size = (int) u32(all, entry + 8);
                int offset = (int) u32(all, entry + 12);
                // Comparing size with the bytes left after offset, rather than testing offset +
                // size, cannot overflow.
                if (offset < 0 || size < 0 || size > all.length - offset)
                {
                    throw new IOException("An icon image lies outside the file: " + path);
                }
                byte[] data = new byte[size];
                System.arraycopy(all, offset, data, 0, size);
                entries.add(new GridSpec(data));
            }
        }
        finally
        {
            file.close();
        }
    }

    private static int u16(byte[] b, int i)
    {
        // The low byte comes first: the bytes 0x01, 0x00 give 1.
        return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8;
    }

    private static long u32(byte[] b, int i)
    {
        return u16(b, i) | (long) u16(b, i + 2) << 16;
    }

    public String toString()
    {
        return path;
    }
}
