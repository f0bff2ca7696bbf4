/*
 * RandomAccessFile opened in read-only mode "r" and exposed as a ByteSource; if the file cannot be
 * opened, FileNotFoundException is thrown.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

public class ReadOnlyFile extends RandomAccessFile
    implements ByteSource
{

    public ReadOnlyFile(final File file)
        throws FileNotFoundException
    {
        super(file, "r");
    }
}
