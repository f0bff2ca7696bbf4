package unnamed;

import java.io.IOException;

/**
 * Computes the checksum of a file, as the checksum files (*.sfv) record it.
 */
public interface CrcCalculator
{
    /**
     * The text form of the checksum: "hexup" for upper-case hexadecimal, else lower case.
     */
    void setFormat(String format);

    /**
     * Reads the file into the checksum, after clearing it when reset is set. The file's progress
     * listener hears each block and may cancel.
     */
    void update(SiteFile file, boolean reset) throws IOException, UserCanceledException;

    String getChecksum();
}
