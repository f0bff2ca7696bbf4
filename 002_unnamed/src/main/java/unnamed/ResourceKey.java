/*
 * Pairs a name with a scope to pick out XmlElement objects by local name and namespace, where a
 * null part matches any value. The equals and hashCode methods compare both parts, so two keys
 * built from equal values act as one key in hash-based collections.
 */
package unnamed;

public final class ResourceKey extends ObjectFilter {
    private String name;
    /**
     * Marked transient, so default Java serialization skips it.
     */
    private transient StackEntry scope;

    public ResourceKey() {
    }

    public ResourceKey(String name, StackEntry scope) {
        this.name = name;
        this.scope = scope;
    }

    public final boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(!(obj instanceof ResourceKey)) {
            return false;
        }
        ResourceKey key = (ResourceKey) obj;
        if(name != null ? !name.equals(key.name) : key.name != null) {
            return false;
        }
        if(scope != null ? !scope.equals(key.scope) : key.scope != null) {
            return false;
        } else {
            return true;
        }
    }

    public final int hashCode() {
        int j = name == null ? 0 : name.hashCode();
        // With a name hash of 5 and a null scope this gives 29 * 5 + 0 = 145.
        return 29 * j + (scope == null ? 0 : scope.hashCode());
    }

    public final boolean accepts(Object obj) {
        if(!(obj instanceof XmlElement)) {
            return false;
        }
        XmlElement xmlelement = (XmlElement) obj;
        if(name != null && !name.equals(xmlelement.localName)) {
            return false;
        }
        return scope == null || scope.equals(xmlelement.namespace);
    }
}
