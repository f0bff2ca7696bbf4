/*
 * Represents one remote file entry. The name is the part of the path after the last slash.
 * Attributes are fetched lazily through the client and cached, and formatListing lays them out as
 * one ls-style line. Entries sort by name.
 */
package unnamed;

import java.io.IOException;

public final class FileEntry implements Comparable {
    public String name;
    public byte[] content;
    private FileAttributes attributes;
    public SftpClient client;
    public String path;

    public FileEntry(String path, FileAttributes attributes) {

       this.path = path;
       int index;
       // For example, "/home/a/b.txt" gives "b.txt". A path without a slash is its own name, and a
       // trailing slash gives an empty name.
       if ((index = path.lastIndexOf("/")) > -1) {
          this.name = path.substring(index + 1);
       } else {
          this.name = path;
       }
       this.attributes = attributes;
    }

    /**
     * Returns count spaces, or an empty string for zero or negative counts, so overlong fields are
     * never cut.
     */
    private static String padding(int count) {
        String result = "";
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                result = result + " ";
            }
        }

        return result;
    }

    public final String formatListing() {

        StringBuffer listing = new StringBuffer();
        // Permissions are right-aligned in 10 columns. Uid and gid follow left-aligned in 8
        // columns each, then owner is right-aligned in 8 and mtime in 12.
        listing.append(padding(10 - getAttributes().formatPermissions().length())+ getAttributes().formatPermissions());

        listing.append("   1 ");
        listing.append(getAttributes().getUid().toString() + padding(8 - getAttributes().getUid().toString().length()));
        listing.append(" ");
        listing.append(getAttributes().getGid().toString() + padding(8 - getAttributes().getGid().toString().length()));
        listing.append(" ");
        listing.append(padding(8 - getAttributes().getOwner().toString().length()) + getAttributes().getOwner().toString());
        listing.append(" ");
        listing.append(padding(12 - getAttributes().formatMtime().length()) + getAttributes().formatMtime());
        listing.append(" ");

        listing.append(this.name);

        return listing.toString();
    }

    public final FileAttributes getAttributes() {

        // Stats the entry only on first use. If the stat call fails, an empty FileAttributes is
        // cached, so the client is not asked again.
        try {
            if(this.attributes == null) {
               this.attributes = this.client.statEntry(this);
            }
        }
        catch (IOException e) {

            this.attributes = new FileAttributes();
        }

        return this.attributes;
    }

    public final void delete() throws IOException {
        this.client.removeEntry(this);
    }

    public final boolean isDirectory() {
        return this.getAttributes().isDirectory();
    }

    /**
     * Compares names only, so same-named entries from different directories compare equal.
     */
    public final int compareTo(Object other) {
        return this.name.compareTo(((FileEntry)other).name);
    }
}
