/*
 * Holds a directory's entry names as a set and turns them into arrays of names or child files,
 * optionally filtered. Each listing method fills a per-thread scratch list, copies it into a new
 * array and clears it in a finally block. That leaves the list empty for the next call on the same
 * thread.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DirectoryListing  {

	public final Set entries;

	/**
	 * One reusable list per thread avoids allocating a list on every call and keeps threads from
	 * sharing the scratch list.
	 */
	private final static ThreadLocal reusableList = new ThreadLocal() {
		public final Object initialValue() {
			return new ArrayList(64);
		}
	};

	public DirectoryListing(Transfer progress) {
		// entries stays null when the transfer is not a directory, and every method below then
		// throws NullPointerException.
		this.entries = progress.isDirectory() ? new HashSet() : null;
	}

	public final String[] entryNames() {
		String[] a = new String[entries.size()];
		entries.toArray(a);
		return a;
	}

	public final String[] listNames(FilenameFilter filter, NativeFile parent) {
		List list = (List)reusableList.get();
		assert list.isEmpty();
		try {
			for (Iterator it = entries.iterator(); it.hasNext(); ) {
				String name = (String)it.next();
				if (filter.accept(parent, name))
					list.add(name);
			}
			String[] children = new String[list.size()];
			list.toArray(children);
			return children;
		}
		finally {
			list.clear();
		}
	}

	public final File[] listFiles(FilenameFilter filter, NativeFile parent, FileSystem fileSystem) {
		List list = (List)reusableList.get();
		assert list.isEmpty();
		try {
			for (Iterator it = entries.iterator(); it.hasNext(); ) {
				String name = (String)it.next();
				// A null filter accepts every name here, whereas listNames calls its filter
				// without a null check.
				if (filter == null || filter.accept(parent, name))
					list.add(fileSystem.child(parent, name));
			}
			File[] children = new File[list.size()];
			list.toArray(children);
			return children;
		}
		finally {
			list.clear();
		}
	}

	public final File[] listFilesByFilter(FileFilter filter, NativeFile parent, FileSystem fileSystem) {
		List list = (List)reusableList.get();
		assert list.isEmpty();
		try {
			for (Iterator it = entries.iterator(); it.hasNext(); ) {
				String name = (String)it.next();
				// The child is built before filtering because a FileFilter judges a File, not a
				// bare name.
				NativeFile child = fileSystem.child(parent, name);
				if (filter == null || filter.accept(child))
					list.add(child);
			}
			File[] children = new File[list.size()];
			list.toArray(children);
			return children;
		}
		finally {
			list.clear();
		}
	}

}
