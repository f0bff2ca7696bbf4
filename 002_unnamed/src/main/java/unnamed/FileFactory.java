/*
 * Interface extending FileSystem that turns location strings, paths, java.io.File objects and
 * directory-name pairs into NativeFile objects, with parseLocation yielding a Transcoder;
 * implementers share three LocationType constants.
 */
package unnamed;

import java.io.File;

public interface FileFactory extends FileSystem {
   LocationType EMPTY = new LocationType(null);
   LocationType SECONDARY = new LocationType(LocationType.ROOT_PREFIX);
   LocationType PRIMARY = new LocationType(LocationType.BASE_TYPE);

   Transcoder parseLocation(String location);

   NativeFile resolveFile(File file);

   NativeFile resolveFileIn(File file, NativeFile parent);

   NativeFile resolveRelative(NativeFile base, File file, NativeFile parent);

   NativeFile resolvePath(String path);

   NativeFile resolveChild(File dir, String name);
}
