package unnamed;

import java.util.Hashtable;

/**
 * Transfer parameters for a general command.
 */
public final class CommandParams extends TransferTask {
    /**
     * command text
     */
    public String command = null;

    /**
     * Apply the specified parameters to the task.
     *
     * @param params     parameter map
     */
    public final void applyOptions(Hashtable params) {
        super.applyOptions(params);

        // A missing "cmd" key leaves command unchanged.
        if(params.containsKey("cmd")){
            command = (String)params.get("cmd");
        }
    }

    /**
     * convert this param object to string and return
     */
    
    public final String toOptionString() {
        String ret = "";
        ret += super.toOptionString();

        // A null or empty command is left out of the string.
        if ((command != null) && !command.equals("")) {
            if (ret.length() > 0) {
                ret += ",";
            }

            // Embedded quotes are doubled, so say "hi" becomes "say ""hi""".
            String str = "\"" + command.replaceAll("\"", "\"\"") + "\"";
            ret += "cmd=" + str;
        }

        return ret;
    }
}
