/*
 * Adds a category option: applyOptions reads it from key "cat", and toOptionString appends it as
 * "cat=..." after the parent's options.
 */
package unnamed;

import java.util.Hashtable;

public final class CategoryAttribute extends TransferTask {

    public String category = null;

    @Override
    public final void applyOptions(Hashtable options) {
        super.applyOptions(options);
        if (options.containsKey("cat")) {
            this.category = FileUtils.defaultString((String) options.get("cat"), "0");
        }

    }

    @Override
    public final String toOptionString() {
        String result = "" + super.toOptionString();
        if (this.category != null) {
            // A comma is added only when the parent gave options, so no leading comma appears.
            if (result.length() > 0) {
                result += ",";
            }

            result += "cat=" + this.category;
        }

        return result;
    }
}
