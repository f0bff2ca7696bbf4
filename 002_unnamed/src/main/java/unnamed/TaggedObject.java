/*
 * A context-specific ASN.1 element that wraps one inner element with a tag number and an implicit
 * flag. The constructor accepts only primitive, constructed or other tagged elements.
 * setUserObject copies the tag, inner element and flag from another TaggedObject, and setType
 * resets all tagging state. getTypeCode reports the tag number and unsupported reports the
 * implicit flag.
 */
package unnamed;

import java.io.Serializable;

/**
 * A context specific tagged ASN.1 object wrapping an underlying element,
 * with either implicit or explicit tagging.
 */
public final class TaggedObject extends Element2 implements Serializable {

    public Element2 taggedObject; //Asn1 Object

    public boolean implicit;

    public int tagNumber;

    public TaggedObject() {
    }

    /**
     * Create a Tagged object wrapping the given object
     * @param tagNo
     * @param implicit
     * @param asn1Object
     */
    public TaggedObject(int tagNo, boolean implicit, Element2 asn1Object) {
        this.type = Asn1Tags.CONTEXT_SPECIFIC;
        this.data = null;
        this.tagNumber = tagNo;
        this.implicit = implicit;

        // Each accepted branch stores the object the same way; any other Element2 subtype, or
        // null, throws.
        if(asn1Object instanceof PrimitiveElement) {

            this.taggedObject = asn1Object;
        } else if(asn1Object instanceof ConstructedElement) {
            this.taggedObject = asn1Object;
        } else if(asn1Object instanceof TaggedObject) {
            this.taggedObject = asn1Object;
        } else {
            throw new IllegalArgumentException("invalid ContextSpecific underlying object");
        }
    }

    @Override
    public final void setType(Asn1Tags type) {
        this.type = type;
        this.data = null;
        // A type change drops all tagging state, leaving tag 0, explicit tagging and no inner
        // element.
        this.implicit = false;
        this.tagNumber = 0;
        this.taggedObject = null;
    }

    @Override
    public final void setUserObject(Object userObject) {

        if(userObject instanceof TaggedObject) {
            TaggedObject obj = (TaggedObject) userObject;
            this.tagNumber = obj.tagNumber;
            // The inner element is shared with the source by reference.
            this.taggedObject = (Element2) obj.taggedObject;
            this.implicit = obj.implicit;

        } else {
            throw new IllegalArgumentException("incompatible type");
        }

    }

    @Override
    public final Object getUserObject() {
        return this.taggedObject;
    }

    @Override
    public final int getTypeCode() {
        return this.tagNumber;
    }

    @Override
    public final boolean unsupported() {
        return this.implicit;
    }

    @Override
    public final String toString() {
        String result = super.toString();
        result += "\n\tcontext specific tag [" + this.tagNumber + "] implicit? " + this.implicit;
        result += "\n\tunderlying type: " + this.taggedObject.toString();

        return result;
    }
}
