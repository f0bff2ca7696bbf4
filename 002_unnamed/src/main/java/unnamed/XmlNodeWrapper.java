/*
 * Wraps a DOM element together with a keyed source and renders the element in three ways. It gives
 * XML through XmlUtil, formatted text built from the element's parsed items and text, and the
 * output of a DomWriter collected into a string.
 */
package unnamed;

import java.io.StringWriter;
import java.util.List;

import org.w3c.dom.Element;

public class XmlNodeWrapper implements XmlTextSource
{
    public KeyedSource node;
    public Element element;

    /**
     * Creates a new XmlNodeWrapper instance.
     */
    public XmlNodeWrapper(final KeyedSource node, final Element element)
    {
        this.element = element;
        this.node = node;
    }

    public final String getElementXml()
    {
        return XmlUtil.toXml(element);
    }

    public String toFormattedText()
    {
        StringBuffer formattedText = new StringBuffer();
        XmlElementParser builder = new XmlElementParser();
        ItemListFormatter formatter = new ItemListFormatter(FormatterSettings.getDefault());
        XmlElement root = builder.parse(element);
        List items = root.getItems();

        // The formatted item list comes first and the element's own text follows it; with no items
        // only the text is returned.
        if (items.size() > 0)
        {
            formattedText.append(formatter.format(items));
        }

        formattedText.append(root.getText());

        return formattedText.toString();
    }

    public String toString()
    {
        StringWriter w = new StringWriter();
        DomWriter writer = new DomWriter(w, true);
        writer.write(element);

        return w.getBuffer().toString();
    }
}
