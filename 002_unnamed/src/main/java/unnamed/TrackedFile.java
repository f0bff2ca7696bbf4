/*
 * A tar entry that also acts as a Transfer by keeping progress in the modification time.
 * getTotalBytes reads that time in milliseconds, and setBytesDone overwrites it. A
 * DirectoryListing can be attached through the progress accessors.
 */
package unnamed;

import java.io.File;

public final class TrackedFile extends TarEntry implements Transfer
{
	private DirectoryListing attributes;

	public TrackedFile(String n)
	{
		super(n);
	}
	
	/**
	 * Copies mode, modification time, size, and owner ids and names under a new name, but not the
	 * attached DirectoryListing.
	 */
	public TrackedFile(String name, TrackedFile copy)
	{
		super(name);
		this.mode      = copy.mode;
		this.setModTime(copy.getModTime());
		this.size      = copy.size;
		this.uid       = copy.uid;
		this.setUserName(copy.getUserName());
		this.gid       = copy.gid;
		this.setGroupName(copy.getGroupName());
	}

	public TrackedFile(File f)
	{
		super(f);
	}

	public final long getTotalBytes()
	{
		return this.getModTime().getTime();
	}

	public final void setBytesDone(long bytesDone)
	{
		this.setModTimeMillis(bytesDone);
	}

	public final DirectoryListing getProgress()
	{
		return this.attributes;
	}

	public final void setProgress(DirectoryListing attributes)
	{
		this.attributes = attributes;
	}
}
