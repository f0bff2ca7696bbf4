/*
 * Lets an object expose a title and a changeable description.
 */
package unnamed;

public interface Describable {
    String getTitle();
    void setDescription (String desc);
    String getDescription();
}
