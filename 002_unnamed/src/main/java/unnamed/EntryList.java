/*
 * Raw ArrayList subclass that adds no members, so it behaves exactly like ArrayList.
 */
package unnamed;

import java.util.ArrayList;

public class EntryList extends ArrayList
{
}
