/*
 * Builds XML markup in a public StringBuffer, appending declarations, tags and text in the order
 * they are called; toString returns the text built so far. Nothing is escaped, so names, URIs and
 * text must already be valid markup.
 */
package unnamed;

public final class XmlWriter  {

    public StringBuffer b=new StringBuffer();

    public XmlWriter() {

    }

    public final String toString() {
        return b.toString();
    }

    /**
     * Passes no URI, so no namespace declaration is written.
     */
    public final void writeTag(String ns, String name, int type) {
        writeQualifiedTag(ns, null, name, type);
    }

    // type 0 writes a start tag, 1 an end tag, anything else an empty tag
    public final void writeQualifiedTag(String ns, String uri, String name, int type) {
        // With a prefix, a URI is declared as xmlns:prefix; without one, it becomes the default
        // namespace. For example, prefix "x", URI "urn:a", name "item" and type 0 give <x:item
        // xmlns:x="urn:a">.
        if (ns!=null&&ns.length()>0) {
            switch (type) {
            case 0:

                if (uri!=null&&uri.length()>0) {
                    b.append("<"+ns+":"+name+" xmlns:"+ns+"=\""+uri+"\">");
                } else {
                    b.append("<"+ns+":"+name+">");
                }
                break;
            case 1:
                // End tags never carry a namespace declaration, even when a URI is given.
                b.append("</"+ns+":"+name+">");
                break;
            default:
                if (uri!=null&&uri.length()>0) {
                    b.append("<"+ns+":"+name+" xmlns:"+ns+"=\""+uri+"\"/>");
                } else {
                    b.append("<"+ns+":"+name+"/>");
                }
            }
        } else {
            switch (type) {
            case 0:
                if (uri!=null&&uri.length()>0) {
                    b.append("<"+name+" xmlns=\""+uri+"\">");
                } else {
                    b.append("<"+name+">");
                }
                break;
            case 1:
                b.append("</"+name+">");
                break;
            default:
                if (uri!=null&&uri.length()>0) {
                    b.append("<"+name+" xmlns=\""+uri+"\"/>");
                } else {
                    b.append("<"+name+"/>");
                }
            }
        }
    }

    public final void writeText(String text) {
        b.append(text);
    }

    public final void writeXmlDeclaration() {
        b.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
    }
}
