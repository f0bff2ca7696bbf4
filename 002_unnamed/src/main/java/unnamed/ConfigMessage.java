package unnamed;

import java.util.Hashtable;

public final class ConfigMessage extends TransferTask {
	public SyncTask details = null;

	public final void applyOptions(Hashtable h) {
		super.applyOptions(h);
		SyncTask tmp = new SyncTask();
		tmp.load(h);
		this.details = tmp;
	}

	public final String toOptionString() {
		String s = "" + super.toOptionString();
		if (details != null) {
			// Add the separator only when the base part is non-empty, so there is never a leading
			// comma.
			if (s.length() > 0)
				s += ",";
			s += details.toParams();
		}
		return s;
	}

	/**
	 * The sync dialog that edited this item closed: the queue shows the item as it is now.
	 */
	public final void notifyClosed() {
		if (AppSettings.getInstance().menuBar != null) {
			AppSettings.getInstance().menuBar.refresh();
		}
	}
}
