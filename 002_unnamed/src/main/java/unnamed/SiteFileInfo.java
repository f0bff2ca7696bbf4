package unnamed;

/**
 * Lightweight holder of a file's name, an optional note and whether it is a
 * directory.
 */
public final class SiteFileInfo {
	/**
	 * note is not set here and stays null until assigned.
	 */
	public SiteFileInfo(String aName, boolean isDir) {
		name = aName;
		directory = isDir;
	}

	// Public fields
	public boolean directory;
	public String name;
	public String note;

}// end class
