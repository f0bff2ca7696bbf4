/*
 * Marker event listener type that declares no methods of its own.
 */
package unnamed;

import java.util.EventListener;

public interface ChangeListener2 extends EventListener {}
