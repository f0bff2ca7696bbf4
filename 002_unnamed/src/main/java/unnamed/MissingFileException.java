/*
 * A FileNotFoundException subtype without a message, caught by its own type.
 */
package unnamed;

import java.io.FileNotFoundException;

public final class MissingFileException extends FileNotFoundException
{

  public MissingFileException()
  {
  }
}
