/*
 * Combines Cloneable and Serializable, and redeclares clone as public because Object's clone is
 * protected.
 */
package unnamed;

import java.io.Serializable;

public interface Copyable extends Cloneable, Serializable {

    public Object clone();
}
