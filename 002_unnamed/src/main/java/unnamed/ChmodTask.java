/*
 * Extends the base task's option handling with a permissions string ("chp") and a recursive flag
 * ("rec"). Both are read from the parsed option table and appended to the base class's
 * comma-separated key=value string.
 */
package unnamed;

import java.util.Hashtable;

public final class ChmodTask extends TransferTask {

    public String permissions = null;
    
    public boolean recursive = false;
    
    public ChmodTask() {
	// chmod task type
	transferType = 7;
    }
    
    public final void applyOptions(Hashtable table) {
	super.applyOptions(table);
	
	if (table.containsKey("chp")) {
	    permissions = (String) table.get("chp");
	}
	
	if (table.containsKey("rec")) {
	    recursive = FileUtils.parseBoolean((String) table.get("rec"), 
		    false);
	}
    }
    
    public final String toOptionString() {
	String retVal = "";
	retVal += super.toOptionString();
	if ((permissions != null) && !permissions.equals("")) {
	    if (retVal.length() > 0) {
	        retVal += ",";
	    }
	    retVal += "chp=" + permissions;
	}
	if (recursive) {
	    if (retVal.length() > 0) {
	        retVal += ",";
	    }
	    // Only a true flag is written. When "rec" is absent, applyOptions leaves recursive at its
	    // default of false.
	    retVal += "rec=T";
	}
	return retVal;
    }
}
