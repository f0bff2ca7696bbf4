package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Element node with a validated local name, a namespace, attributes, children and the namespaces
 * declared on it. namespace and declaredNamespaces are transient, so Java serialization does not
 * carry them.
 */
public final class XmlElement extends Node implements Copyable {

	/**
	 * The local part of the element name (i.e. the part without the namespace
	 * prefix).
	 */
	public String localName;

	/**
	 * The element's attributes.
	 */
	public AttributeList attributes = new AttributeList(this);

	/**
	 * The element's children.
	 * <P>Each child type is derived from the {@link Node} class.</P> 
	 */
	public ChildList children = new ChildList(this);

	/**
	 * The element's namespace.  Indicates the namespace prefix and URI.
	 */
	public transient StackEntry namespace;

	/**
	 * The namespaces declared on this element.  May be null.
	 */
	public transient List declaredNamespaces;

	////////////////////////////////////////////////////////////////////////
	// Constructors
	////////////////////////////////////////////////////////////////////////

	public XmlElement() { }
	
	/**
	 * Create a new element with the default namespace.
	 * 
	 * @param name The element's name.
	 * @throws InvalidNameException If the name is rejected by the validator.
	 */
	public XmlElement(String name) {
		this(name, null);
	}

	/**
	 * Create a new element with the given name and namespace.
	 * 
	 * @param name The element's name.
	 * @param namespace The element's namespace; null means no namespace.
	 * @throws InvalidNameException If the name is rejected by the validator.
	 */
	public XmlElement(String name, StackEntry namespace) {
		// The name is checked first, so a rejected name throws before any namespace is set.
		setName(name);
		setNamespace(namespace);
	}
	
	/**
	 * Create a copy of this element, including copies of its attributes,
	 * declared namespaces and children.
	 * 
	 * @return The spawned element.
	 */
	public final Object clone() {
		// super.clone copies fields shallowly, so the child and attribute lists are replaced with
		// fresh ones owned by the copy. Otherwise both elements would share them.
		XmlElement spawn = (XmlElement) super.clone();

		spawn.children = new ChildList(spawn);
		spawn.attributes = new AttributeList(spawn);
		
		if(this.attributes != null) {
			for(int i = 0; i<this.attributes.count; i++) {
				XmlAttribute attrib = (XmlAttribute) ((XmlAttribute) attributes.get(i)).clone();
				spawn.attributes.add(attrib);
			}
		}
		
		if(this.declaredNamespaces != null) {
			int len = declaredNamespaces.size();
			spawn.declaredNamespaces = new ArrayList(len);
			for(int i = 0; i<len; i++) {
				// The namespace entries themselves are shared with the original; only the list is
				// new.
				StackEntry ns = (StackEntry) declaredNamespaces.get(i);
				spawn.declaredNamespaces.add(ns);
			}
		}
		if (this.children != null) {
			int len = this.children.count;
			for (int i = 0; i < len; i++) {
				// Only the node types tested below are copied; a child of any other type is left
				// out of the copy.
				Object child = children.get(i);
				if (child instanceof XmlElement) {
					XmlElement element = (XmlElement) ((XmlElement) child).clone();
					spawn.children.add(element);
				} else if (child instanceof ElementWrapper) {
					ElementWrapper wrapper = (ElementWrapper) ((ElementWrapper) child).clone();
					spawn.children.add(wrapper);
				} else if (child instanceof TextNode) {
					TextNode node = (TextNode) ((TextNode) child).clone();
					spawn.children.add(node);
				} else if (child instanceof CommentNode) {
					CommentNode node = (CommentNode) ((CommentNode) child).clone();
					spawn.children.add(node);
				} else if (child instanceof ProcessingInstruction) {
					ProcessingInstruction instruction = (ProcessingInstruction) ((ProcessingInstruction) child).clone();
					spawn.children.add(instruction);
				} else if (child instanceof CdataNode) {
					CdataNode node = (CdataNode) ((CdataNode) child).clone();
					spawn.children.add(node);
				}
			}
		}
		if(this.declaredNamespaces != null) {
			spawn.declaredNamespaces = new ArrayList();
			spawn.declaredNamespaces.addAll(declaredNamespaces);
		}
		return spawn;
	}

	////////////////////////////////////////////////////////////////////////
	// Accessors and Mutators
	////////////////////////////////////////////////////////////////////////

	public final List getDeclaredNamespaces() {
		// Callers always get a list. It is empty when nothing was declared, and the element's
		// declarations cannot be changed through it.
		if(this.declaredNamespaces == null) {
			return Collections.EMPTY_LIST;
		}
		else {
			return Collections.unmodifiableList(this.declaredNamespaces);
		}
	}

	public final String getAttributeValue(String attributeName) {
		// StackEntry.EMPTY looks the attribute up with no namespace. Null comes back when the
		// attribute is absent.
		return getAttributeValue(attributeName, StackEntry.EMPTY);
	}

	public final String getAttributeValue(String attributeName, StackEntry namespace) {
		return findAttributeValue(attributeName, namespace, null);
	}

	private String findAttributeValue(String name, StackEntry namespace, String dflt) {
		XmlAttribute attrib = (XmlAttribute) this.attributes.findAttribute(name, namespace);
		if(attrib == null) {
			return dflt;
		}
		else {
			return attrib.value;
		}
	}

	public final XmlElement getChild(String name) {
		return findChild(name, StackEntry.EMPTY);
	}

	/**
	 * Returns the first matching child in child order, or null when none match.
	 */
	private XmlElement findChild(String localName, StackEntry namespace) {
		ResourceKey key = new ResourceKey(localName, namespace);
		List list = children.filter(key);
		Iterator it = list.iterator();
		if(it.hasNext()) {
			return (XmlElement) it.next();
		}
		else {
			return null;
		}
	}

	public final List getChildren() {
		ResourceKey key = new ResourceKey();
		return children.filter(key);
	}

	/**
	 * Resolution order is: the xml prefix, this element's own prefix, its declared namespaces,
	 * then the parent chain.
	 */
	public final StackEntry getNamespaceByPrefix(String prefix) {
		// Deal with special (null/"xml") cases
		if(prefix == null) {
			return null;
		}
		if(prefix.equals("xml")) {
			return StackEntry.XML;
		}
		if(prefix.equals(getNamespacePrefix())) {
			return this.namespace;
		}

		// Check this node's declared namespaces
		if(this.declaredNamespaces != null) {
			for(int i = 0; i<this.declaredNamespaces.size(); i++) {
				StackEntry ns = (StackEntry) this.declaredNamespaces.get(i);
				if(prefix.equals(ns.prefix)) {
					return ns;
				}
			}
		}

		// If we got here, this node's declared namespaces didn't contain
		// the given prefix, so we ask the parent (assuming it's an Element).
		if(super.parent instanceof XmlElement) {
			// Recursion ends at the first parent that is not an element, giving null for an
			// undeclared prefix.
			return ((XmlElement) super.parent).getNamespaceByPrefix(prefix);
		}
		else {
			return null;
		}
	}

	/**
	 * Reads this.namespace, so an element built with the no-argument constructor needs a namespace
	 * before this is used.
	 */
	private String getNamespacePrefix() {
		return this.namespace.prefix;
	}

	private String getNamespaceUri() {
		return this.namespace.uri;
	}

	/**
	 * For example, prefix "soap" and local name "Body" give "soap:Body"; an empty prefix gives
	 * just "Body".
	 */
	public final String getQualifiedName() {
		String qn = null;
		String prefix = this.namespace.prefix;
		if(prefix.equals("")) {
			qn = this.localName;
		}
		else {
			qn = new StringBuffer(prefix).append(':').append(this.localName).toString();
		}
		return qn;
	}

	/**
	 * Only direct TextNode children count. Text inside child elements or other node types is
	 * ignored.
	 */
	private String getTextContent() {
		if(this.children.count == 0) {
			return "";
		}
		else if(this.children.count == 1) {
			Object obj = this.children.get(0);
			if(obj instanceof TextNode) {
				return ((TextNode) obj).text;
			}
			else return "";
		}
		else {
			// Collect all children that are Text nodes into a StringBuffer.
			// If we don't find any appropriate child elements, return "".
			StringBuffer collector = new StringBuffer();
			boolean foundText = false;
			for(int i = 0; i<this.children.count; i++) {
				Object obj = this.children.get(i);
				if(obj instanceof TextNode) {
					collector.append(((TextNode) obj).text);
					foundText = true;
				}
			}
			if(! foundText) return "";
			else return collector.toString();
		}
	}

	/**
	 * Returns the concatenated text contained in the current element,
	 * with whitespace trimmed from both ends of the string.
	 * 
	 * @return concatenated text
	 */
	public final String getText() {
		// For example, text children " a " and "b " join to " a b ", which is returned as "a b".
		return getTextContent().trim();
	}

	public final boolean isAncestorOf(XmlElement element) {
		// Starts at the parent, so an element is not its own ancestor. The walk stops at the first
		// parent that is not an element.
		Copyable node = element.parent;
		while(true) {
			if(node instanceof XmlElement) {
				if(node == this) {
					return true;
				}
				node = ((XmlElement) node).parent;
			}
			else return false;
		}
	}

	/**
	 * Add a new attribute to this element (the receiver).
	 * 
	 * @param attrib The attribute to add.
	 * @return This element, for method chaining.
	 */
	public final XmlElement addAttribute(XmlAttribute attrib) {
		this.attributes.add(attrib);
		return this;
	}

	public final XmlElement addChild(Node child) {
		this.children.add(child);
		return this;
	}

	/**
	 * Add a namespace declaration to this element.  When a prefixed name is
	 * used, the prefix needs to be mapped to a namespace URI via a namespace
	 * declaration, which is accomplished by calling this method.
	 * 
	 * @param namespace The namespace to add.
	 * @throws DuplicateNamespaceException If the validator rejects the namespace.
	 */
	public final void addNamespace(StackEntry namespace) {
		String msg;

		// Validation runs before the list is created, so a rejected namespace leaves the element
		// unchanged.
		if ((msg = Validator.checkNamespace(namespace, this)) != null) {
			throw new DuplicateNamespaceException(this, namespace, msg);
		}

		if(this.declaredNamespaces == null) {
			// The list is created on the first declaration only.
			this.declaredNamespaces = new ArrayList(5);
		}
		this.declaredNamespaces.add(namespace);
	}
	private XmlElement setName(String name) {
		// On rejection localName keeps its previous value.
		String msg = Validator.checkName(name);
		if (msg != null)
			throw new InvalidNameException(name, "element", msg);
		this.localName = name;
		return this;
	}

	/**
	 * Sets the namespace on this element.  Providing a null argument is
	 * equivalent to providing StackEntry.EMPTY (i.e. no namespace).
	 * 
	 * @param namespace The new namespace, or null.
	 * @return This element, for method chaining.
	 */
	public final XmlElement setNamespace(StackEntry namespace) {
		if(namespace == null) namespace = StackEntry.EMPTY;
		this.namespace = namespace;
		return this;
	}

	////////////////////////////////////////////////////////////////////////
	// Miscellaneous
	////////////////////////////////////////////////////////////////////////

	/**
	 * Return a String representation of this Element.  The format is:
	 * 
	 * [Element: &lt;qualifiedName [" [Namespace: " namespaceUri "]"] "/&gt;]"
	 */
	public final String toString() {
		StringBuffer buf = new StringBuffer(64);
		buf.append("[Element: <").append(this.getQualifiedName());

		// For example, "[Element: <a:b [Namespace: u]/>]"; the bracketed namespace part appears
		// only for a non-empty URI.
		String ns = getNamespaceUri();
		if(! ns.equals("")) {
			buf.append(" [Namespace: ").append(ns).append("]");
		}
		buf.append("/>]");

		return buf.toString();
	}

}
