/*
 * Adds parsing and output of a "tod" option to TransferTask's option handling: applyOptions reads
 * semicolon-separated integers into todValues, and toOptionString writes them back after the
 * inherited options.
 */
package unnamed;

import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Subclass of TransferTask that also handles the "tod" option values.
 */
public final class TodParams extends TransferTask {

	/**
	 * Vector of Integer
	 */
	public List todValues = new Vector();

	public final void applyOptions(Hashtable map) {
		super.applyOptions(map);
		// parse tod
		if(map.containsKey("tod")) {
			String values = (String) map.get("tod");

			StringTokenizer st = new StringTokenizer(values, ";");
			while(st.hasMoreTokens()) {
				String token = st.nextToken();
				// Tokens yielding a negative number, including the -1 default passed here, are
				// dropped.
				int v = FileUtils.parseInt(token, -1);
				if(v >= 0) {
					Integer x = new Integer(v);
					// Duplicates are skipped, so the list keeps each value once in first-seen
					// order.
					if(this.todValues.contains(x)) {
						System.out.println("Already contained the value");
					}
					else {					
						this.todValues.add(x);
					}
				}
			}
		}
	}

	public final String toOptionString() {
		String result = "";
		result += super.toOptionString();
		if(result.length() > 0)
			result += ",";

		result += "to=T";
        
		if(todValues.size() > 0) {
			if(result.length() > 0)
				result += ",";

			// For values 3 and 7 this appends "tod=3;7", with no trailing separator.
			result += "tod=";
			for(int i = 0; i<this.todValues.size(); i++) {
				result += this.todValues.get(i);
				if(i < this.todValues.size()- 1)
					result += ";";
			}
		}

		return result;
	}

	public SiteFile[] subItems;

	public int index;
}
