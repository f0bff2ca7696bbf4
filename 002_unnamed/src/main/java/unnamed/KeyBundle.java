/*
 * Holds an array of stored objects, an array of algorithm names and a comment string in public
 * fields.
 */
package unnamed;

public final class KeyBundle
{
    public KeyBundle(String name, String key, StoredObject[] bundle, String[] extensions, String path)
    {
        this.keys = bundle;
        this.algorithms = extensions;
        // The comment field takes the path argument.
        this.comment = path;
    }

    public StoredObject keys[] = null;
    public String algorithms[] = null;
    public String comment = null;
}
