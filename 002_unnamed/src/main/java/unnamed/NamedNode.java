/*
 * A BaseNode subclass that only passes a name to its superclass constructor.
 */
package unnamed;

public final class NamedNode extends BaseNode {
	public NamedNode(String name) { super(name); }
}
