package unnamed;

import java.io.Serializable;

/**
 * An object can be stored.
 *
 */
public interface Persistable extends Serializable {}
