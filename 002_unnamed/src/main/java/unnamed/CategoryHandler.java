/*
 * Builds a tree of bookmark categories and sites from SAX events and writes it back as indented
 * XML. When currentHandler is another handler, startElement, endElement and characters are passed
 * to it. When a nested category or site starts, a child is created, linked to this handler as
 * parent and made current, so later events reach it through every handler above it. Ending a
 * nested category makes its parent current again. Before parsing, currentHandler must point at the
 * root handler itself, because the constructor leaves it null.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser for categories.
 * A category can contain other catagories (sub categories) and bookmarks.
 * 
 */
public final class CategoryHandler extends DefaultHandler implements Cloneable, BookmarkHandler, LexicalHandler, ParseListener {
    /**
     * Child categories in parse order; writeTo emits all of them before any site.
     */
    private List subCategories;
    private List sites;
    private String name;
    /**
     * Set only by setName and setId. writeTo writes an attribute only when its flag is set, so the
     * default name "New Category" is never written unless it was set explicitly.
     */
    private boolean hasName;
    private String id;
    private boolean hasId;
    /**
     * The handler that receives events: this one, or the child that is currently open. It must not
     * be null when events arrive, because it is dereferenced whenever it is not this.
     */
    public BookmarkHandler currentHandler;
    public BookmarkHandler parentHandler;
    /**
     * Set once the first category element has been applied to this handler.
     */
    private boolean rootSeen=false;
    private boolean hasDoctype;
    private boolean validating;
    /**
     * Maps each prefix to its URI; startPrefixMapping fills it and writeTo writes it out as xmlns
     * declarations.
     */
    private Map namespaces;
    /**
     * Shared by all instances; while it is null, warnings and errors not raised by the DOCTYPE
     * check are ignored.
     */
    private static ErrorHandler errorHandler;
    /**
     * Returns a clone of prototype when one is set, otherwise a new handler; a failed clone gives
     * null.
     */
    public static CategoryHandler newInstance(){
        try {
            if (prototype != null) {
                return (CategoryHandler)prototype.clone();
            }
            return new CategoryHandler();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    private static CategoryHandler prototype=null;

    public CategoryHandler() {
        subCategories=new LinkedList();
        sites=new LinkedList();
        name="New Category";
        hasName=false;
        hasId=false;
        hasDoctype=false;
        validating=false;
        namespaces=new HashMap();
    }

    public final List getSubCategories() {
        return subCategories;
    }

    public final void addSubCategory(CategoryHandler c) {
        subCategories.add(c);
    }

    public final void removeSubCategory(CategoryHandler c){
        subCategories.remove(c);
    }

    public final List getSites() {
        return sites;
    }

    public final void addSite(BookmarkNode c) {
        sites.add(c);
    }

    public final void removeSite(BookmarkNode c){
        sites.remove(c);
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name=name;
        hasName=true;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id=id;
        hasId=true;
    }


    /**
     * Writes this category, then its subcategories and then its sites two spaces deeper. With
     * indent "" and name "A" set, the first line is <category name="A">, children start at "  ",
     * and the closing tag returns to "".
     */
    public final void writeTo(Writer out, String indent) throws IOException {
        out.write(indent);
        out.write("<category");
        for(Iterator i= namespaces.keySet().iterator(); i.hasNext();) {
            String ns=(String)i.next();
            String loc=(String)namespaces.get(ns);
            out.write(" xmlns");
            // A blank prefix is the default namespace, written as a bare xmlns. Each declaration
            // is followed by a newline and eight spaces.
            if(!ns.trim().equals("")) {
                out.write(":");
                out.write(ns);
            }
            out.write("=\"");
            out.write(loc);
            out.write("\"\n        ");
        }
        if(hasName) {
            out.write(" name=\"");
            out.write(escapeXml(name));
            out.write("\"");
        }
        if(hasId) {
            out.write(" id=\"");
            out.write(escapeXml(id));
            out.write("\"");
        }
        out.write(">");
        out.write("\n");
        for(Iterator i= subCategories.iterator(); i.hasNext();) {
            CategoryHandler c=(CategoryHandler)i.next();
            c.writeTo(out, new StringBuffer(indent).append("  ").toString());
        }
        for(Iterator i= sites.iterator(); i.hasNext();) {
            BookmarkNode s=(BookmarkNode)i.next();
            s.writeTo(out, new StringBuffer(indent).append("  ").toString());
        }
        out.write(indent);
        out.write("</category>\n");
    }

    /**
     * Null becomes an empty string, and "a<b" becomes "a&lt;b". The scan resumes inside the
     * inserted entity, whose letters and ';' are not special, so they pass unchanged.
     */
    private static String escapeXml(String s) {
        if(s == null) {
            return "";
        }

        String out = s;
        for(int i = 0; i < out.length(); ++i) {
            char ch = out.charAt(i);
            if(ch == '<') {
                out = new StringBuffer().append(out.substring(0, i)).append("&lt;").append(out.substring(i+1)).toString();
            } else if(ch == '>') {
                out = new StringBuffer().append(out.substring(0, i)).append("&gt;").append(out.substring(i+1)).toString();
            } else if(ch == '&') {
                out = new StringBuffer().append(out.substring(0, i)).append("&amp;").append(out.substring(i+1)).toString();
            } else if(ch == '"') {
                out = new StringBuffer().append(out.substring(0, i)).append("&quot;").append(out.substring(i+1)).toString();
            } else if(ch == '\'') {
                out = new StringBuffer().append(out.substring(0, i)).append("&apos;").append(out.substring(i+1)).toString();
            }
        }
        return out;
    }

    /* implementation for BookmarkHandler */
    public final BookmarkHandler getParentHandler() {
        return parentHandler;
    }

    /**
     * Used by a finished child category to make its parent current again.
     */
    public final void setCurrentHandler(BookmarkHandler current) {
        this.currentHandler=current;
    }

    /* implementation for DefaultHandler */
    public final void startDocument() throws SAXException {
    }

    /**
     * The locator is ignored, so no document position is kept.
     */
    public final void setDocumentLocator(Locator locator) {
        return;
    }

    /* implementation for ContentHandler */

    public final void startPrefixMapping(String s1, String s2) throws SAXException {
        // This event is not forwarded to the open child, so each mapping is stored on the handler
        // that gets the parser's events. A repeated prefix replaces the earlier URI.
        namespaces.put(s1, s2);
    }

    public final void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {
        BookmarkHandler proxy=currentHandler;
        // An open child takes the event, so nested elements are handled at the deepest open level.
        if(proxy != this) {
            proxy.startElement(namespaceURI, localName, qName, attributes);
            return;
        }
        // The first category start configures this handler. Name and id are matched by local name,
        // other attributes are ignored, and any later category start makes a child instead.
        if(localName.equals("category")&&!rootSeen) {
            int l=attributes.getLength();
            for(int i=0;i<l;i++) {
                String name=attributes.getLocalName(i);
                String value=attributes.getValue(i);
                if(name.equals("name")) {
                    setName(value);
                }
                if(name.equals("id")) {
                    setId(value);
                }
            }
            rootSeen=true;
            return;
        }
        if(localName.equals("category")) {
            CategoryHandler sub=CategoryHandler.newInstance();
            // currentHandler equals this at this point, so the child's parent is this handler. The
            // child then replays the start, and its own first-category branch reads the
            // attributes.
            sub.parentHandler=currentHandler;
            sub.currentHandler=sub;
            currentHandler=sub;
            sub.startElement(namespaceURI, localName, qName, attributes);
            subCategories.add(sub);
            return;
        }
        // A site gets the same hand-off, using a BookmarkNode that then receives the forwarded
        // events.
        if(localName.equals("site")) {
            BookmarkNode sub=BookmarkNode.newInstance();
            sub.parentHandler=currentHandler;
            sub.currentHandler=sub;
            currentHandler=sub;
            sub.startElement(namespaceURI, localName, qName, attributes);
            sites.add(sub);
            return;
        }
        // Any other element directly under this category is ignored.
        return;
    }

    public final void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        BookmarkHandler proxy=currentHandler;
        if(proxy != this) {
            proxy.endElement(namespaceURI, localName, qName);
            return;
        }
        BookmarkHandler parent=currentHandler.getParentHandler();
        // This point is reached only while this handler is current. Ending a nested category gives
        // control back to its parent; the root has no parent, so ending it changes nothing.
        if(parent != null && localName.equals("category")) {
            parent.setCurrentHandler(parent);
        }
    }

    public final void characters(char[] ch, int start, int length) throws SAXException {
        // Text goes to an open child; text directly inside this category sets no field.
        BookmarkHandler proxy=currentHandler;
        if(proxy != this) {
            proxy.characters(ch, start, length);
            return;
        }
        String value=new String(ch, start, length);
        value=value.trim();
    }

    /**
     * Comments in the input are dropped.
     */
    public final void comment(char[] cs, int i, int j) throws SAXException {
        // eat
    }

    // org.xml.sax.ErrorHandler implementation

    public final void warning(SAXParseException e) throws SAXException {
        if(errorHandler != null) {
            errorHandler.warning(e);
        }
    }

    public final void error(SAXParseException e) throws SAXException {
        // With validation on and no DOCTYPE seen, any error stops the parse with this message
        // instead of reaching errorHandler.
        if(validating && !hasDoctype) {
            throw new SAXException("Validation is turned on, but no DTD has been specified in the input XML document. Please supply a DTD through a DOCTYPE reference.");
        }
        if(errorHandler != null) {
            errorHandler.error(e);
        }
    }

    public final void fatalError(SAXParseException e) throws SAXException {
        if(validating && !hasDoctype) {
            throw new SAXException("Validation is turned on, but no DTD has been specified in the input XML document. Please supply a DTD through a DOCTYPE reference.");
        }
        if(errorHandler != null) {
            errorHandler.fatalError(e);
        }
    }

    public final void startDTD(String name, String publicId, String systemId) throws SAXException {
        // A null or empty root name does not count as a DOCTYPE.
        if(name == null || name.equals("")) {
            return;
        }
        // Recorded so that error and fatalError know a DTD was declared.
        hasDoctype = true;
        StringBuffer doctype = new StringBuffer();
        boolean isPublic = false;
        doctype.append("<!DOCTYPE ").append(name);
        if(publicId != null && !publicId.equals("")) {
            doctype.append(" PUBLIC \"").append(publicId).append("\"");
            isPublic = true;
        }
        if(systemId != null && !systemId.equals("")) {
            if(!isPublic) {
                doctype.append(" SYSTEM");
            }
            doctype.append(" \"").append(systemId).append("\"");
        }
        doctype.append(">");
        doctype.toString();
    }

    public final void endDTD() throws SAXException {
        //NOOP
    }


    public final void startEntity(String name) throws SAXException {
        //not interested
    }

    public final void endEntity(String name) throws SAXException {
        //not interested
    }

    public final void startCDATA() throws SAXException {
        //not interested
    }

    public final void endCDATA() throws SAXException {
        //not interested
    }
}
