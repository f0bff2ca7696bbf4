package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A handler of the site file's SAX events: the document, a category or a site. Events go to the
 * current handler of the innermost open element; when its element ends, it makes its parent
 * current again.
 */
public interface BookmarkHandler
{
    BookmarkHandler getParentHandler();

    void setCurrentHandler(BookmarkHandler current);

    void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException;

    void endElement(String namespaceURI, String localName, String qName) throws SAXException;

    void characters(char[] ch, int start, int length) throws SAXException;
}
