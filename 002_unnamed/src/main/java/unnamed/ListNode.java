/*
 * A Transfer tree node that holds a DirectoryListing, which callers store and read through
 * setProgress and getProgress.
 */
package unnamed;

public final class ListNode extends NodeBase implements Transfer {

	public ListNode(String name) { super(name); }
	public ListNode(String name, ListNode parent) {
		super(parent);
		super.name = name;
	}

	private DirectoryListing dirListing;
	public final DirectoryListing getProgress() { return dirListing; }
	public final void setProgress(DirectoryListing dirListing) { this.dirListing = dirListing; }
}
