/*
 * Declares one query that reports whether the implementing object has finished.
 */
package unnamed;

public interface Completable {

    public abstract boolean isComplete();

}
