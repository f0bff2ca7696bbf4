/*
 * Places a string on the system clipboard as plain text, naming itself the clipboard owner; losing
 * ownership later triggers nothing.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import org.apache.commons.logging.LogFactory;

public final class ClipboardHelper implements ClipboardOwner {

	static {
		LogFactory.getLog(ClipboardHelper.class);
	}

	public final void lostOwnership(Clipboard clipboard, Transferable transferable) { }

	public final void copyToClipboard(String str) {
		StringSelection ss;
		Clipboard cb;

		ss = new StringSelection(str);
		cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		// Passing this as owner makes AWT call lostOwnership when another program replaces the
		// contents.
		cb.setContents(ss, this);
	}
}
