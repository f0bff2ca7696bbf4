package unnamed;

import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

/**
 * checks for a new version of the software and informs the user if
 * one is available.
 */

public final class UpdateChecker extends Thread {
	/**
	 * Fetch failures (IOException) are swallowed, so no check result is shown.
	 */
	public void run() {
		try {
			// get actual version number
			String new_version = Dialogs.fetchVersion(AppSettings.versionUrl);
			
			// compare it with the current version
			if (new_version!=null) {
				if (new_version.length()>=5) {
					// Compares the dot-separated numbers, e.g. "1.10.0" is newer than
					// "1.9.9". Shorter replies are ignored.
					if (compareVersions(new_version, AppSettings.getInstance().version)>0) {
						JOptionPane message = new JOptionPane(StringUtil.tran("A new version is available")+": "+new_version);
						String[] options = {StringUtil.tran("close"), StringUtil.tran("Go to website")};
						message.setOptions(options);
						JDialog d = message.createDialog(AppSettings.getInstance().mainFrame, StringUtil.tran("New version available"));
						d.setVisible(true);
						Object result = message.getValue();
						// Closing the dialog without choosing leaves -1, and only the second
						// option opens the download page.
						int chosen = -1;
						for (int i = 0; i < options.length; i++) {
							if (options[i].equals(result)) {
								chosen = i;
							}
						}
						if (chosen==1) {
							Utils.openUrl(AppSettings.downloadUrl);
						}
					}
				}
			}
		} catch (IOException e) {}
	}

	private static int compareVersions(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			long x = versionPart(pa, i);
			long y = versionPart(pb, i);
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return a.trim().compareTo(b.trim());
	}

	private static long versionPart(String[] parts, int i) {
		long n = 0;
		if (i < parts.length) {
			for (char c : parts[i].toCharArray()) {
				if (c < '0' || c > '9') {
					break;
				}
				n = n * 10 + (c - '0');
			}
		}
		return n;
	}
}
