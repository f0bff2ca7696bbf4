/*
 * A listing with a title, a description, and parallel name and value lists.
 */
package unnamed;

import java.util.List;

public interface QueueListing {

    List getNames();

    List getValues();

    String getTitle();

    String getDescription();

}
