/*
 * Keeps a site's properties as strings in an insertion-ordered map and moves them between the site
 * file and memory. startElement fills the map from the element's attributes, and writeTo writes
 * them back as one self-closing element. While its element is being parsed, the node handles the
 * events; endElement then hands control back to the enclosing handler, so parentHandler has to be
 * set before the end tag arrives. Character data and all lexical events are ignored. clone gives a
 * copy whose properties can change without touching the original.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * One saved site: a site element of the site file, and a leaf of the site tree. Every property
 * is a string, kept under its own name as an attribute of the element; a property that was never
 * set is not written and reads as null. The host property is the name the tree shows, the unique
 * id the key of the site.
 */
public final class BookmarkNode extends DefaultHandler implements Cloneable, BookmarkHandler, LexicalHandler
{
    public BookmarkHandler currentHandler;
    /**
     * The handler of the enclosing element, made current again by endElement; while it is null,
     * the end of the site element hands control to nobody.
     */
    public BookmarkHandler parentHandler;
    /**
     * Property name to string value. Because it is a LinkedHashMap, writeTo emits attributes in
     * the order the keys were first put. A missing key means unset, and a null value is never
     * stored.
     */
    private Map values = new LinkedHashMap();

    /**
     * Returns a node with no properties and no handlers set.
     */
    public static BookmarkNode newInstance()
    {
        return new BookmarkNode();
    }

    private String get(String name)
    {
        return (String) values.get(name);
    }

    /**
     * A null value removes the key, so that property is left out of the element on the next write.
     * For example, setPort("21") then setPort(null) drops the port attribute. Setting a removed
     * key again adds it at the end of the attribute order.
     */
    private void set(String name, String value)
    {
        if (value == null)
        {
            values.remove(name);
        }
        else
        {
            values.put(name, value);
        }
    }

    /**
     * getSiteId, getSiteName and getId all read uniqueId. getName, getLabel and setName all go to
     * host, so renaming a site through setName changes its host property.
     */
    public String getSiteId()
    {
        return getUniqueId();
    }

    public String getSiteName()
    {
        return getUniqueId();
    }

    public String getId()
    {
        return getUniqueId();
    }

    public String getName()
    {
        return getHost();
    }

    public String getLabel()
    {
        return getHost();
    }

    public void setName(String name)
    {
        setHost(name);
    }

    /**
     * Each string literal below is both the map key and the attribute name in the site file.
     * Changing one would stop existing files from filling that property.
     */
    public String getHost() { return get("host"); }
    public void setHost(String value) { set("host", value); }

    public String getUniqueId() { return get("uniqueId"); }
    public void setUniqueId(String value) { set("uniqueId", value); }

    public String getUserName() { return get("userName"); }
    public void setUserName(String value) { set("userName", value); }

    public String getEncryptedPassword() { return get("encryptedPassword"); }
    public void setEncryptedPassword(String value) { set("encryptedPassword", value); }

    public String getAnonymous() { return get("anonymous"); }
    public void setAnonymous(String value) { set("anonymous", value); }

    public String getPath() { return get("path"); }
    public void setPath(String value) { set("path", value); }

    public String getPort() { return get("port"); }
    public void setPort(String value) { set("port", value); }

    public String getComments() { return get("comments"); }
    public void setComments(String value) { set("comments", value); }

    public String getPath2() { return get("path2"); }
    public void setPath2(String value) { set("path2", value); }

    public String getLocalDirectory() { return get("localDirectory"); }
    public void setLocalDirectory(String value) { set("localDirectory", value); }

    public String getUrl() { return get("url"); }
    public void setUrl(String value) { set("url", value); }

    public String getKeepAliveInterval() { return get("keepAliveInterval"); }
    public void setKeepAliveInterval(String value) { set("keepAliveInterval", value); }

    public String getMaxRetries() { return get("maxRetries"); }
    public void setMaxRetries(String value) { set("maxRetries", value); }

    public String getTimeout() { return get("timeout"); }
    public void setTimeout(String value) { set("timeout", value); }

    public String getThreads() { return get("threads"); }
    public void setThreads(String value) { set("threads", value); }

    public String getWindowSize() { return get("windowSize"); }
    public void setWindowSize(String value) { set("windowSize", value); }

    public String getBufferSize() { return get("bufferSize"); }
    public void setBufferSize(String value) { set("bufferSize", value); }

    public String getRemark() { return get("remark"); }
    public void setRemark(String value) { set("remark", value); }

    public String getDescription() { return get("description"); }
    public void setDescription(String value) { set("description", value); }

    public String getFollowLinks() { return get("followLinks"); }
    public void setFollowLinks(String value) { set("followLinks", value); }

    public String getUseUtf8() { return get("useUtf8"); }
    public void setUseUtf8(String value) { set("useUtf8", value); }

    public String getSecure() { return get("secure"); }
    public void setSecure(String value) { set("secure", value); }

    public String getPassiveMode() { return get("passiveMode"); }
    public void setPassiveMode(String value) { set("passiveMode", value); }

    public String getPrivateKeyPath() { return get("privateKeyPath"); }
    public void setPrivateKeyPath(String value) { set("privateKeyPath", value); }

    public String getEncryptedPassword2() { return get("encryptedPassword2"); }
    public void setEncryptedPassword2(String value) { set("encryptedPassword2", value); }

    public String getListMethod() { return get("listMethod"); }
    public void setListMethod(String value) { set("listMethod", value); }

    public String getConnectionMode() { return get("connectionMode"); }
    public void setConnectionMode(String value) { set("connectionMode", value); }

    public String getCacheSize() { return get("cacheSize"); }
    public void setCacheSize(String value) { set("cacheSize", value); }

    public String getCharset() { return get("charset"); }
    public void setCharset(String value) { set("charset", value); }

    public String getSortOrder() { return get("sortOrder"); }
    public void setSortOrder(String value) { set("sortOrder", value); }

    public String getProxyKey() { return get("proxyKey"); }
    public void setProxyKey(String value) { set("proxyKey", value); }

    public String getUseProxy() { return get("useProxy"); }
    public void setUseProxy(String value) { set("useProxy", value); }

    public String getKeepAlive() { return get("keepAlive"); }
    public void setKeepAlive(String value) { set("keepAlive", value); }

    public String getImplicitSsl() { return get("implicitSsl"); }
    public void setImplicitSsl(String value) { set("implicitSsl", value); }

    public String getPoolSize() { return get("poolSize"); }
    public void setPoolSize(String value) { set("poolSize", value); }

    public String getBinaryMode() { return get("binaryMode"); }
    public void setBinaryMode(String value) { set("binaryMode", value); }

    public String getShowHidden() { return get("showHidden"); }
    public void setShowHidden(String value) { set("showHidden", value); }

    public String getUseDefaultTimeout() { return get("useDefaultTimeout"); }
    public void setUseDefaultTimeout(String value) { set("useDefaultTimeout", value); }

    public String getPassiveEnabled() { return get("passiveEnabled"); }
    public void setPassiveEnabled(String value) { set("passiveEnabled", value); }

    public String getAutoDetect() { return get("autoDetect"); }
    public void setAutoDetect(String value) { set("autoDetect", value); }

    public String getProtocol() { return get("protocol"); }
    public void setProtocol(String value) { set("protocol", value); }

    public String getUseDefaultPermissions() { return get("useDefaultPermissions"); }
    public void setUseDefaultPermissions(String value) { set("useDefaultPermissions", value); }

    public String getPathPermissions() { return get("pathPermissions"); }
    public void setPathPermissions(String value) { set("pathPermissions", value); }

    /**
     * Writes the site element, with the properties that are set, escaped.
     */
    public void writeTo(Writer out, String indent) throws IOException
    {
        // The indent comes first, and the element always ends the line with "/>" and no content.
        // For example, host "a&b" and port "21", set in that order, give <site host="a&amp;b"
        // port="21"/>.
        out.write(indent);
        out.write("<site");
        for (Iterator i = values.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            out.write(" ");
            out.write((String) entry.getKey());
            out.write("=\"");
            out.write(escapeXml((String) entry.getValue()));
            out.write("\"");
        }
        out.write("/>\n");
    }

    /**
     * Besides the five XML special characters, CR and LF become character references. A parser
     * normalises raw line breaks in attribute values to spaces, so multi-line values such as
     * comments would otherwise come back on one line. For example, "x\ny" is written as "x&#10;y".
     */
    private static String escapeXml(String s)
    {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            char ch = s.charAt(i);
            switch (ch)
            {
            case '<':
                out.append("&lt;");
                break;
            case '>':
                out.append("&gt;");
                break;
            case '&':
                out.append("&amp;");
                break;
            case '"':
                out.append("&quot;");
                break;
            case '\'':
                out.append("&apos;");
                break;
            case '\n':
                out.append("&#10;");
                break;
            case '\r':
                out.append("&#13;");
                break;
            default:
                out.append(ch);
            }
        }
        return out.toString();
    }

    public BookmarkHandler getParentHandler()
    {
        return parentHandler;
    }

    public void setCurrentHandler(BookmarkHandler current)
    {
        this.currentHandler = current;
    }

    /**
     * Reads the site element's attributes as the properties.
     */
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException
    {
        // Attributes are merged into the current map, not replacing it, so a property the element
        // lacks keeps any earlier value. The element's name is not checked.
        for (int i = 0; i < attributes.getLength(); i++)
        {
            // A parser that is not namespace-aware can give an empty local name; the qualified
            // name is then used as the key.
            String name = attributes.getLocalName(i);
            set(name == null || name.length() == 0 ? attributes.getQName(i) : name, attributes.getValue(i));
        }
    }

    /**
     * The site element has ended: control goes back to the category that holds it.
     */
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException
    {
        // Tells the parent to make itself current. Events after the site's end tag go to the
        // category that holds it.
        if (parentHandler != null)
        {
            parentHandler.setCurrentHandler(parentHandler);
        }
    }

    /**
     * A site carries everything in attributes, so text inside the element is dropped.
     */
    public void characters(char[] ch, int start, int length) throws SAXException
    {
    }

    /**
     * The LexicalHandler callbacks here and below do nothing; comments, CDATA bounds, the DTD and
     * entity bounds have no effect on the node.
     */
    public void comment(char[] ch, int start, int length) throws SAXException
    {
    }

    public void startCDATA() throws SAXException
    {
    }

    public void endCDATA() throws SAXException
    {
    }

    public void startDTD(String name, String publicId, String systemId) throws SAXException
    {
    }

    public void endDTD() throws SAXException
    {
    }

    public void startEntity(String name) throws SAXException
    {
    }

    public void endEntity(String name) throws SAXException
    {
    }

    public Object clone()
    {
        try
        {
            // Object.clone copies the fields shallowly, so the copy shares currentHandler and
            // parentHandler with the original.
            BookmarkNode copy = (BookmarkNode) super.clone();
            // Replacing the map keeps setters on the copy from changing the original. The values
            // are shared strings, which cannot change.
            copy.values = new LinkedHashMap(values);
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            // The class implements Cloneable, so Object.clone does not throw this for it. The
            // checked exception is turned into an unchecked one to fit clone's signature.
            throw new IllegalStateException(e.getMessage());
        }
    }

    public String toString()
    {
        // The site shows under its host property, and this returns null while host is unset.
        return getName();
    }
}
