package unnamed;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * ASN.1 element whose content can be serialized.
 */
public class Element2 implements Serializable {

    /**
     * Type of this element.
     */
    public Asn1Tags type;

    /**
     * Byte array with encoded data for this element.
     */
    public byte[] data;

    /**
     * User object, used when only the data portion of the element is required.
     */
    private Object userObject = null;

    /**
     * Children elements of this element.
     */
    public Vector children = new Vector();

    /**
     * Hashtable of ASN.1 types to implementation classes.
     */
    private static Hashtable implementations = new Hashtable(27);

    /**
     * Static initialiser to register implementation classes.
     */
    static {

        // Primitive elements
        Class primitiveClass = new ASN1Primitive().getClass();
        // Every tag below maps to the same class. create() makes new instances of it by
        // reflection, so the class needs an accessible no-argument constructor. A tag left out of
        // this block makes create() throw.
        registerImplementation(Asn1Tags.BOOLEAN, primitiveClass);
        registerImplementation(Asn1Tags.INTEGER, primitiveClass);
        registerImplementation(Asn1Tags.OCTET_STRING, primitiveClass);
        registerImplementation(Asn1Tags.NULL, primitiveClass);
        registerImplementation(Asn1Tags.OBJECT_IDENTIFIER, primitiveClass);
        registerImplementation(Asn1Tags.BIT_STRING, primitiveClass);
        registerImplementation(Asn1Tags.PRINTABLE_STRING, primitiveClass);
        registerImplementation(Asn1Tags.NUMERIC_STRING, primitiveClass);
        registerImplementation(Asn1Tags.UTF8_STRING, primitiveClass);
        registerImplementation(Asn1Tags.T61_STRING, primitiveClass);
        registerImplementation(Asn1Tags.IA5_STRING, primitiveClass);
        registerImplementation(Asn1Tags.ENUMERATED, primitiveClass);
        registerImplementation(Asn1Tags.UTC_TIME, primitiveClass);
        registerImplementation(Asn1Tags.GENERALIZED_TIME, primitiveClass);

        // Constructed elements
        Class constructedClass = new ASN1Constructed().getClass();
        // SEQUENCE and SET share one class; only the type set in create() tells them apart.
        registerImplementation(Asn1Tags.SEQUENCE, constructedClass);
        registerImplementation(Asn1Tags.SET, constructedClass);

        // TaggedObject elements
        Class taggedClass = new TaggedObject().getClass();
        registerImplementation(Asn1Tags.TAGGED, taggedClass);
    }

    /**
     * Set the type of this element, clears the data portion.
     * 
     * @param newType New element type.
     */
    public void setType(Asn1Tags newType) {
        // Bytes encoded for the old type no longer match it, so they are dropped. data stays null
        // until serializeData runs again.
        this.type = newType;
        this.data = null;
    }

    /**
     * Determine whether this element is of a given type.
     * 
     * @param isType Tag specifying type to test.
     * @return <code>true</code> if this element is of the given type.
     */
    public final boolean isType(Asn1Tags isType) {
        // Requires a type to be set; with none, calling equals on it throws.
        return type.equals(isType);
    }

    /**
     * Compare two arrays to see if they contain the same data.
     * 
     * @param array1 First array.
     * @param index1 Starting index in first array.
     * @param array2 Second array.
     * @param index2 Starting index in second index.
     * @param length Number of bytes to compare
     * @return <code>true</code> if arrays contain the same data.
     */
    public static boolean regionEquals(byte[] array1, int index1, byte[] array2, int index2, int length) {

        // A zero or negative length gives false, as does any invalid range, rather than an
        // exception. Example: a 4-byte array with index 2 and length 3 needs 5 bytes, so the
        // result is false.
        if (length <= 0 || array1 == null || index1 < 0 || array1.length < index1 + length || array2 == null || index2 < 0 || array2.length < index2 + length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (array1[index1 + i] != array2[index2 + i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compare two arrays to see if they contain the same data.
     * 
     * @param array1 First array.
     * @param array2 Second array.
     * @return <code>true</code> if arrays contain the same data.
     */
    public final boolean bytesEqual(byte[] array1, byte[] array2) {

        if (array1 == null || array2 == null || array1.length != array2.length) {
            return false;
        }
        return array1.length == 0 || regionEquals(array1, 0, array2, 0, array1.length);
    }

    /**
     * Determine whether this object matches another that may not be an element.
     * 
     * @param otherObject Other object to compare with.
     * @return <code>true</code> if other object is an element whose content is the same as this one.
     */
    public boolean equals(Object otherObject) {

        if (!(otherObject instanceof Element2)) {
            return false;
        }

        try {
            // Elements are equal when their full encodings match byte for byte, whatever their
            // class or user object. If either encoding fails, the trace goes to standard output
            // and the result is false.
            return bytesEqual(ElementSerializer.encode(this), ElementSerializer.encode((Element2) otherObject));
        }
        catch (ElementException e) {
            e.printStackTrace(System.out);
            return false;
        }
    }

    /**
     * Hash code consistent with equals, based on the full encoding of this element.
     */
    public int hashCode() {
        try {
            return Arrays.hashCode(ElementSerializer.encode(this));
        }
        catch (ElementException e) {
            return 0;
        }
    }

    /**
     * Returns a String representation of this element.
     */
    public String toString() {
        return type.toString();
    }

    /**
     * Return the user object, normally used when the data is the only required content.
     */
    public Object getUserObject() {
        return userObject;
    }

    /**
     * Set the user object, normally used when the data is the only required content.
     */
    public void setUserObject(Object newUserObject) {
        userObject = newUserObject;
    }

    /**
     * Add a child element to this one.
     */
    public void addChild(Element2 child) {
        children.addElement(child);
    }

    /**
     * Return the specified child element.
     */
    public Element2 getChild(int index) {
        // Children keep the order in which they were added. An index outside 0 to
        // getChildCount()-1 throws from the Vector.
        return (Element2) children.elementAt(index);
    }

    /**
     * Return the number of children of this element.
     */
    public int getChildCount() {
        return children.size();
    }

    /**
     * Default behaviour for unsupported method call.
     */
    public boolean unsupported() {
        // Never returns normally.
        throw new IllegalArgumentException("method not supported");
    }

    /**
     * Get the type code of this object.
     */
    public int getTypeCode() {
        if (type != null) {
            return type.code;
        }

        // create() always sets a type, so this is reached only for an element whose type was never
        // set or was set to null.
        throw new IllegalArgumentException("Object not initialised, does not have a type");
    }

    /**
     * Helper method used to register an implementation class for a given type of element.
     * 
     * @param typeToCreate Type to register.
     * @param createClass Class of data element to create when required.
     */
    private static void registerImplementation(Asn1Tags typeToCreate, Class createClass) {
        implementations.put(typeToCreate, createClass);
    }

    /**
     * Create a new instance of this object for a given type.
     * 
     * @param typeToCreate Type to create the object for.
     * @return New instance of this object for the requested type.
     * @throws ElementException If an error occurs creating the object.
     */
    public static Element2 create(Asn1Tags typeToCreate) throws ElementException {

        Class createClass = null;
        // Lookup is by tag, and an unregistered tag fails with ElementException instead of
        // returning null. Reflection failures are rethrown as ElementException too, carrying the
        // cause text.
        try {

            //
            // Find the class for the given type
            //
            if ((createClass = (Class) implementations.get(typeToCreate)) == null) {
                throw new ElementException(typeToCreate.toString() + " : no implementation class available");
            }

            //
            // Create the instance for the given class
            //
            Element2 newObject = (Element2) createClass.newInstance();

            // Initialise
            newObject.setType(typeToCreate);

            // Finished
            return newObject;
        }
        // Trap errors
        catch (InstantiationException e) {
            throw new ElementException("Cannot create instance for " + typeToCreate.toString() + "\n" + e.toString());
        }
        catch (IllegalAccessException e) {
            throw new ElementException("Cannot create instance for " + typeToCreate.toString() + "\n" + e.toString());
        }
    }

    /**
     * Create a new instance of this object for a given type, and initialise it with the given value.
     * 
     * @param typeToCreate Type to create the object for.
     * @param value Initial value to set for the new object.
     * @return New instance of this object for the requested type.
     * @throws ElementException If an error occurs creating the object.
     */
    public static Element2 createWithValue(Asn1Tags typeToCreate, Object value) throws ElementException {
        // The value goes into the user object only; data stays null until serializeData is called.
        Element2 object = Element2.create(typeToCreate);
        object.setUserObject(value);
        return object;
    }

    /**
     * Serialize this element into its data portion.
     */
    public final void serializeData() {
        try {
            // On failure data becomes null rather than keeping earlier bytes, and the trace is
            // printed to standard output.
            data = ElementSerializer.encode(this);
        }
        catch (ElementException e) {
            e.printStackTrace(System.out);
            data = null;
        }
    }
}
