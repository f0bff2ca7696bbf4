/*
 * Folds the bytes of one or more files into a CRC32 checksum, reading each file in 8192-byte
 * blocks and notifying the file's progress listener after each block. The checksum is kept across
 * update calls, so several files combine into one value unless reset is passed.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * The CRC32 checksum, as eight hexadecimal digits.
 */
public class CrcEngine implements CrcCalculator
{
    private CRC32 crc = new CRC32();
    private String format = "hexup";

    public void setFormat(String format)
    {
        this.format = format;
    }

    public void update(SiteFile file, boolean reset) throws IOException, UserCanceledException
    {
        if (reset)
        {
            crc.reset();
        }
        InputStream in = file.openInputStream();
        try
        {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 only at the end of the stream, so a read of 0 bytes keeps the loop
            // going.
            while ((n = in.read(buffer)) >= 0)
            {
                crc.update(buffer, 0, n);
                if (file.progressListener != null)
                {
                    file.progressListener.handle(file);
                }
            }
        }
        finally
        {
            in.close();
        }
    }

    public String getChecksum()
    {
        // %08x pads to eight digits; for example, a CRC of 0x1a2b gives "00001a2b", and "00001A2B"
        // under the default "hexup" format.
        String hex = String.format("%08x", crc.getValue());
        return "hexup".equals(format) ? hex.toUpperCase() : hex;
    }
}
