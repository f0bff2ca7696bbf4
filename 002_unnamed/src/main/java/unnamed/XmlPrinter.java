/*
 * Pretty-prints an XML string or DOM document to standard output, indenting each level by three
 * spaces and wrapping text at 80 columns. Nothing is printed unless enabled is true. printXml
 * parses with the builder made in the constructor, and printDocument then walks from the root
 * element through printNode. printNode hands each node to the printer for its type, and elements
 * recurse into their children one level deeper.
 */
package unnamed;

import java.io.IOException;
import java.io.StringReader;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class XmlPrinter {
    /**
     * Spaces per nesting level; a substring of the 80-space literal used throughout supplies the
     * padding.
     */
    private int indent;
    /**
     * False by default; callers must set it to get any output.
     */
    public boolean enabled;
    private DocumentBuilderFactory factory;
    private DocumentBuilder builder;

    public XmlPrinter() {
        this.indent = 3;
        this.enabled = false;
        this.factory = null;
        this.builder = null;
        // A configuration failure is swallowed and leaves builder null.
        try {
            this.factory = DocumentBuilderFactory.newInstance();
            // Keep the parser from loading external entities and DTDs
            try {
                this.factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                this.factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                this.factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            }
            catch (ParserConfigurationException ex) {}
            this.factory.setExpandEntityReferences(false);
            this.builder = this.factory.newDocumentBuilder();
        }
        catch (ParserConfigurationException ex) {}
    }

    public final void printDocument(final Document document) {
        if (this.enabled) {
            this.printNode(document.getDocumentElement(), 0);
        }
    }

    public final void printXml(final String s) {
        if (this.enabled) {
            try {
                // Malformed XML and read errors are caught and ignored, so nothing is printed.
                this.printDocument(this.builder.parse(new InputSource(new StringReader(s))));
            }
            catch (SAXException ex) {}
            catch (IOException ex2) {}
        }
    }

    private void printNode(final Node node, final int n) {
        // The codes are the DOM Node type constants: 1 element, 4 CDATA section, 3 text, 8
        // comment. Any other type, such as a processing instruction, is skipped.
        switch (node.getNodeType()) {
            case 1: {
                this.printElement(node, n);
                break;
            }
            case 4: {
                this.printCData(node, n);
                break;
            }
            case 3: {
                this.printText(node, n);
                break;
            }
            case 8: {
                this.printComment(node, n);
                break;
            }
        }
    }

    private void printCData(final Node node, final int n) {
        System.out.print("                                                                                ".substring(0, n * this.indent));
        System.out.println("<![CDATA[");
        this.printWrapped(node.getNodeValue(), n + 1);
        System.out.print("                                                                                ".substring(0, n * this.indent));
        System.out.println("]]>");
    }

    private void printText(final Node node, final int n) {
        // Text goes one level deeper than n, one step further in than sibling elements;
        // whitespace-only text yields no words and prints nothing.
        this.printWrapped(node.getNodeValue(), n + 1);
    }

    private void printComment(final Node node, final int n) {
        System.out.print("                                                                                ".substring(0, n * this.indent));
        System.out.println("<!-- ");
        this.printWrapped(node.getNodeValue(), n + 1);
        System.out.print("                                                                                ".substring(0, n * this.indent));
        System.out.println(" -->");
    }

    private void printElement(final Node node, final int n) {
        final String nodeName = node.getNodeName();
        System.out.print("                                                                                ".substring(0, n * this.indent));
        System.out.print("<");
        System.out.print(nodeName);
        final NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; attributes != null && i < attributes.getLength(); ++i) {
            // With two or more attributes, each goes on its own line indented two levels past the
            // element; a single attribute stays on the tag line after a space. Example: at n 1
            // with indent 3, attribute lines start at column 9, capped at 80.
            if (attributes.getLength() > 1) {
                System.out.println();
                System.out.print("                                                                                ".substring(0, Math.min(80, (2 + n) * this.indent)));
            }
            else {
                System.out.print(" ");
            }
            final Node item;
            System.out.print((item = attributes.item(i)).getNodeName());
            System.out.print("=\"");
            System.out.print(item.getNodeValue());
            System.out.print("\"");
        }
        System.out.println(">");
        // A multi-attribute start tag is followed by an extra blank line.
        if (attributes.getLength() > 1) {
            System.out.println();
        }
        if (node.hasChildNodes()) {
            final NodeList childNodes = node.getChildNodes();
            for (int j = 0; j < childNodes.getLength(); ++j) {
                this.printNode(childNodes.item(j), n + 1);
            }
        }
        System.out.print("                                                                                ".substring(0, n * this.indent));
        System.out.print("</");
        System.out.print(nodeName);
        System.out.println(">");
    }

    // Prints the words of s indented, wrapping lines at 80 columns
    private void printWrapped(final String s, final int n) {
        // Newlines become spaces and the tokenizer drops runs of whitespace, so the original line
        // breaks are lost.
        final StringTokenizer stringTokenizer = new StringTokenizer(s.replace('\n', ' '));
        // i tracks the current output column, starting at the indent.
        int i = n * this.indent;
        if (stringTokenizer.countTokens() > 0) {
            System.out.print("                                                                                ".substring(0, Math.min(80, n * this.indent)));
        }
        while (stringTokenizer.hasMoreTokens()) {
            final String nextToken = stringTokenizer.nextToken();
            // A word ends the line when the running column, counting the word and one space,
            // reaches 80, or when the word alone is too long to fit after the indent; the word is
            // still printed on the current line. Example: n 1, indent 3, start column 3; after
            // words bring the column to 76, a 4-letter word makes it 81, so that word is printed
            // and the line ends.
            if ((i += nextToken.length() + 1) >= 80 || nextToken.length() >= 80 - n * this.indent) {
                System.out.println(nextToken);
                if (stringTokenizer.countTokens() > 0) {
                    System.out.print("                                                                                ".substring(0, Math.min(80, n * this.indent)));
                }
                i = n * this.indent;
            }
            else if (stringTokenizer.countTokens() > 0) {
                System.out.print(nextToken);
                System.out.print(" ");
            }
            else {
                System.out.println(nextToken);
            }
        }
    }
}
