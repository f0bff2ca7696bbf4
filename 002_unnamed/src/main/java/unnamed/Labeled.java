/*
 * Exposes a display label together with a count.
 */
package unnamed;

public interface Labeled {

    String getLabel();

    int getCount();

}
