/*
 * Adds no members; implementing it only marks a type as Serializable.
 */
package unnamed;

import java.io.Serializable;

public interface SerializableMarker extends Serializable
{
}
