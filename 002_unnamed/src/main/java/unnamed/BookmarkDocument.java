package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds a bookmarks file's category list and writes it back out. While a
 * category element is open, currentHandler points at that category and events are forwarded to it.
 */
public final class BookmarkDocument extends DefaultHandler implements Cloneable, BookmarkHandler, LexicalHandler, XmlHandlerExtension {

    /** All categories within the document. */
    private List categories;
    
    /** Version of the bookmarks file. */
    private String version;

    /** Indicates whether the document has a version number at all. */
    private boolean hasVersion;

    /** Encoding declared in the input XML file. */
    private String encoding ;

    /** Indicates whether the document has an encoding at all. */
    private boolean hasEncoding;   
    
    private String shadow;

    /** Indicates whether the document has a shadow at all. */
    private boolean hasShadow;    
    
    /** DOCTYPE declaration, i.e. DTD reference. */
    private String doctype;
    
    /** Set this if you want to set the encoding of the output writing. */
    private String outputEncoding ;
    
    
    /*
     * Interface BookmarkHandler implementation.
     */
    
    /** The handler which is next in line to handle events. */
    public BookmarkHandler currentHandler ;
    
    /** The the (sax-event-)parent handler of this object. */    
    private BookmarkHandler parentHandler ;

    /* State variables */
    
    /** Indicates whether file header has been read. */
    private boolean headerRead = false;

    /** Indicates whether document has a DTD.  */
    private boolean hasDtd;
    
    /** Indicates whether we do validation of document. */
    private boolean validating;

    /** List of namespace prefix mappings used within the document. */
    private Map namespaces;

    /** The entity resolver to use on this document. */
    private static EntityResolver entityResolver;

    /** The error handler to use on this document. */
    private static ErrorHandler errorHandler; 

	/*
	 * Constructors
	 */

    public static BookmarkDocument createInstance() {
       try {
       	if (prototype != null) {
         	return (BookmarkDocument) prototype.clone();
       	} else {
       		return new BookmarkDocument();
       	}
       } catch (CloneNotSupportedException e) {
       	// A failed clone yields null instead of a document.
       	return null;
       }
    }
    
    /**
     * Constructs a new, empty, document instance.
     */
    public BookmarkDocument() {
	
    	super();
    	// Initialize list objects
    	categories = new LinkedList();
    	// Initialize version info
    	version = "1";
    	// The default "1" is not written until setVersion, or a parsed version attribute, sets
    	// this flag.
    	hasVersion = false;
    	//Initialize encoding info
    	hasEncoding = false;
    	// Initialize shadow info	
    	hasShadow = false;
    	// no DTD
    	doctype = "";
    	hasDtd = false;
    	// not validating
    	validating = false;  
    	// namespace prefixes used within the document
    	namespaces = new HashMap();
    	
    }

	/*
	 * Getters and setters
	 */

    public final List getCategories() { return categories; }

    public final void addCategory(CategoryHandler category) {
    	categories.add(category);
    }

    public final String getVersion() { return version; }

    public final void setVersion(String version) {
    	this.version = version;
    	this.hasVersion = true;
    }

    private  void setEncoding(String encoding) {
    	this.encoding = encoding;
    	this.hasEncoding = true;
    }   

    public final String getShadow() { return shadow; }

    public final void setShadow(String shadow) {
    	this.shadow = shadow;
    	this.hasShadow = true;
    }   
    
    public final void setOutputEncoding(String encoding) {
        this.outputEncoding = encoding;
    }
    
    /**
	 * Write the bookmarks document to the given writer.
	 *
	 * @param out The writer to write the data to. */
    public final void write(Writer out) throws IOException {
    	
    	// Write the XML file header
    	out.write("<?xml version=\"1.0\" ");
    	// outputEncoding only changes the label in the declaration. The Writer's actual encoding
    	// is whatever the caller chose.
    	if (this.outputEncoding != null) {
    	    out.write("encoding=\"");
    	    out.write(this.outputEncoding);
        	out.write("\"?>\n\n");    	    
    	} else {
        	out.write("encoding=\"UTF-8\"?>\n\n");    	    
    	}
    	
    	// Write the DOCTYPE declaration (reference DTD)
    	out.write(this.doctype);
    	out.write("\n");

    	// Write the rest of the document
    	writeBody(out, "");
    	// Make sure the whole file is written
    	out.flush();
    	// The writer is closed here, so callers cannot append to it afterwards.
    	out.close();
    }

	/**
	 * Write the children categories to the writer.
	 *
	 * @param out The writer to write the data to.
	 * @param indent The string to prepend to each line of output.
	 */
	private void writeBody(Writer out, String indent) throws IOException {
	  
		// Write indent
		out.write(indent);
	   
		out.write("<bookmarks");

		// Write namespace definitions to file
		Iterator iterator = namespaces.keySet().iterator(); 
		while (iterator.hasNext()) {
			String prefix = (String) iterator.next();
			String uri = (String) namespaces.get(prefix);
			out.write(" xmlns");
			// A blank prefix is written as the default namespace, a plain xmlns attribute.
			if (!prefix.trim().equals("")) {
				out.write(":");
				out.write(prefix);
			}
			out.write("=\"");
			out.write(uri);
			out.write("\"\n        ");
		}

		// Each attribute is written only if it was parsed or set, and its value is escaped.
		if (hasVersion) {
			out.write(" version=\"");
			out.write(escapeXml(version));
			out.write("\"");
		}

		if (hasEncoding) {
			out.write(" enc=\"");
			out.write(escapeXml(encoding));
			out.write("\"");
		}		
		
		if (hasShadow) {
			out.write(" shadow=\"");
			out.write(escapeXml(shadow));
			out.write("\"");
		}

		out.write(">");
		out.write("\n");

		// Write the categories
		Iterator it = categories.iterator();
		while (it.hasNext()) {
			CategoryHandler category = (CategoryHandler) it.next();
			// Each nesting level adds two spaces: the root element has no indent and categories
			// start at "  ".
			category.writeTo(out, new StringBuffer(indent).append("  ").toString());
		}

		// Write indent
		out.write(indent);
		// Write closing tag
		out.write("</bookmarks>\n");

	}
    
	/**
	 * XML encodes the given text.
	 *
	 * @param y The string to xmlEncode. 
	 * @return The xml encoded string. */
	private static String escapeXml(final String y)
	{
		if (y == null) {
			return "";
		}
	
		// Worked example: a<b&c becomes a&lt;b&amp;c. After a replacement the index moves into the
		// inserted entity, but an entity's remaining characters are never special, so nothing is
		// escaped twice.
		String x = y;
		int i = 0;

		for(i = 0 ; i < x.length(); i++)
		{
			char ch=x.charAt(i);

			if(ch=='<')
			{
				x = x.substring(0,i)+"&lt;"+x.substring(i+1);
			}
			else if(ch=='>')
			{
				x = x.substring(0,i)+"&gt;"+x.substring(i+1);
			}
			else if(ch=='&')
			{
				x = x.substring(0,i)+"&amp;"+x.substring(i+1);         
			}
			else if(ch=='"')
			{
				x = x.substring(0,i)+"&quot;"+x.substring(i+1);         
			}
			else if(ch=='\'')
			{
				x = x.substring(0,i)+"&apos;"+x.substring(i+1);         
			}
		}

		return x;

	}
	    
	
	/*
	 * Static methods
	 */

	/** Reusable version of a bookmark document to clone from (preinitialized). */
    private static BookmarkDocument prototype = null;
    
	/**
	 * Set the entity resolver to be used.
	 *
	 * @param resolver */
	public static void setEntityResolver(final EntityResolver resolver) {
		entityResolver = resolver;
	}

    /**
	 * Set the error handler to be used.
	 *
	 * @param handler */
	public static void setErrorHandler(final ErrorHandler handler) {
		errorHandler = handler;
	}

	/**
	 * Processes the given bookmarks XML document.
	 *
	 * @param in The reader to read from.
	 * @return The processed document.
	 */
	public static BookmarkDocument parse(final Reader in, boolean validating) throws IOException 
	{

		// Create a document instance to handle the parsing events
   		BookmarkDocument xmlDocument = BookmarkDocument.createInstance();

		// Turn on validation
		xmlDocument.validating = validating;

		// Set as initial parent and current handler
		xmlDocument.currentHandler = xmlDocument;
		// A null parent marks this document as the root handler.
		xmlDocument.parentHandler = null;

		System.getProperty("org.xml.sax.driver", "org.apache.xerces.parsers.SAXParser");

		// Get the SAX parser
		XMLReader parser;
	   	try
		{
			// The reader is shared through AppSettings. Each parse replaces the handlers set by an
			// earlier one.
			if (AppSettings.xmlReader == null) {
				AppSettings.xmlReader = org.xml.sax.helpers.XMLReaderFactory.createXMLReader();
			}
			parser = AppSettings.xmlReader;
		
			// Set the entity resolver to use
			if (entityResolver != null) {
				// With no resolver configured, any resolver set earlier on the shared reader stays
				// in place.
				parser.setEntityResolver(entityResolver);				
			}
		
			// Set the error handler to use
			parser.setErrorHandler(xmlDocument);			
		
			// Set the lexical event handler to use
			parser.setProperty("http://xml.org/sax/properties/lexical-handler", xmlDocument);
		
			// Set the event handler to use
			parser.setContentHandler(xmlDocument);

		}
		catch (org.xml.sax.SAXException ex)
		{
			// SAX failures surface as IOException carrying only the message.
			throw new IOException("Could not load XML parser: " + ex.getMessage());
		}
	
		// Create an input source
		InputSource source = new InputSource(in);

		// Parse the XML file
		try
		{
			// Set validation on.
			parser.setFeature("http://xml.org/sax/features/validation", new Boolean(validating));

			// Other relevant parser settings
			parser.setFeature("http://xml.org/sax/features/namespaces", true);			
			// With prefixes off, xmlns attributes are left out of attrs. Mappings arrive through
			// startPrefixMapping and are kept so writeBody can reproduce them.
			parser.setFeature("http://xml.org/sax/features/namespace-prefixes", false);

			// Do not resolve external entities, nor load an external DTD
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		
			// Let's go...
			parser.parse(source);
			
		}
	    catch (org.xml.sax.SAXException ex)
		{	
			// Parse errors, including the missing-DTD error raised in error and fatalError,
			// surface as IOException.
			throw new IOException("Error parsing XML document: " + ex.getMessage());
		}
		
		return xmlDocument;

	}

	/*
	 * SAX Event Handling
	 */

	/**
	 * Returns the parent handler, i.e. the one receiving the parent elements
	 * sax events.
	 */
	public final BookmarkHandler getParentHandler()
	{ return parentHandler; }

	/**
	 * Sets currentHandler. endElement calls parent.setCurrentHandler(parent) so that handler
	 * becomes current again.
	 */
	public final void setCurrentHandler(BookmarkHandler parent)
	{ currentHandler = parent; }

	public final void startDocument()
		throws SAXException
    {
		// Nothing to do here
	}

	public final void setDocumentLocator(Locator loc)
	{
		// Nothing to do here
	}

	public final void startPrefixMapping(String prefix, String uri)
		throws SAXException
	{
		namespaces.put(prefix, uri);
	}
   
	public final void startElement(String uri, String local, String raw, Attributes attrs)
		throws SAXException
	{

		// While a category is open, every element event goes to it rather than to the document.
		if (currentHandler != this)				
		{
			currentHandler.startElement(uri, local, raw, attrs);
		}
		else {

			// Only the first bookmarks element has its attributes read. Later ones are ignored.
			if( local.equals( "bookmarks" ) && headerRead == false ) {
	        	
	        	// Get the attributes of this element
	        	int count = attrs.getLength();
	        	for (int i = 0; i < count; i++) {		
				String key = attrs.getLocalName(i);
				String val = attrs.getValue(i);				
				if (key.equals("version")) {					
					setVersion(val);
				}				
                if (key.equals("enc")) {
                    setEncoding(val);
                }
				if (key.equals("shadow")) {					
					setShadow(val);
				}
			}
			
			// Mark that header is read
			headerRead = true;
				
			} else if (local.equals("category")) {
		
				// The new category is made current before its own startElement runs, and it keeps
				// receiving events until it hands control back.
				CategoryHandler category = CategoryHandler.newInstance();
                category.parentHandler = currentHandler;
                category.currentHandler = category;
				currentHandler = category;
				category.startElement(uri, local, raw, attrs);
				categories.add(category);			

			}

		}

    }   

    public final void endElement(String uri, String local, String raw)
        throws SAXException
    {		
		if (currentHandler != this) {
			currentHandler.endElement(uri, local, raw);
		} else {
			// Notify that current handler has finished processing.
			BookmarkHandler parent = currentHandler.getParentHandler();
			// The root's parent is null, so the document's own closing element changes nothing.
			if (parent != null) {
				parent.setCurrentHandler( parent );
			}
		}
	 
    }   
   
    public final void characters(char ch[], int start, int length)
        throws SAXException
    {
		if (currentHandler != this)			
		{	
			currentHandler.characters(ch, start, length);
	    }
		else
		{
			String chars = (new String(ch, start, length)).trim();
			// Nothing to do here
		}
    }   

	public final void comment(char ch[], int start, int length)
		throws SAXException
	{
		// Nothing to do here
	}

    public final void warning(SAXParseException exception)
        throws SAXException
    {
		if(errorHandler!=null)
		{
			errorHandler.warning( exception );
		}
    }

    public final void error(SAXParseException exception)
        throws SAXException
    {
		if (validating) {
			// With validation on and no DOCTYPE seen, any error aborts the parse before
			// errorHandler is consulted.
			if (!hasDtd) {
				throw new SAXException("Validation is turned on, but no DTD has been specified in the input XML document. Please supply a DTD through a DOCTYPE reference.");
			}
		}
		
		if (errorHandler!=null) {
			errorHandler.error( exception );
		}

    }

    public final void fatalError(SAXParseException exception)
        throws SAXException
    {
		if (validating) {
			if (!hasDtd) {
				throw new SAXException("Validation is turned on, but no DTD has been specified in the input XML document. Please supply a DTD through a DOCTYPE reference.");
			}
		}
		if ( errorHandler!=null ) {
			errorHandler.fatalError( exception );
		}

    }
	
	/**
	 * Receive notification of the start of the DTD.
	 *
	 * @param name The document type name.
	 * @param publicId The declared public identifier for the
	 * external DTD subset, or null if none was declared.
	 * @param systemId The declared system identifier for the
	 * external DTD subset, or null if none was declared.
	 */
	public final void startDTD(String name, String publicId, String systemId)
		throws SAXException {

			// Reset DOCTYPE
			if (name == null || name.equals("")) {
				// An empty name leaves hasDtd unchanged.
				doctype = "";
			} else {

				// Mark that we have a DTD declaration
				hasDtd = true;

				// Worked example: name bookmarks, publicId P and systemId S give <!DOCTYPE
				// bookmarks PUBLIC "P" "S">. With only S set, the result is <!DOCTYPE bookmarks
				// SYSTEM "S">.
				StringBuffer buffer = new StringBuffer();
				buffer.append("<!DOCTYPE ").append(name);

				boolean hasPub = false;

				// Write PUBLIC identifier
				if (publicId != null && !publicId.equals("")) {
					buffer.append(" PUBLIC \"").append(publicId).append("\"");
					hasPub = true;
				}

				// Write SYSTEM identifier
				if (systemId != null && !systemId.equals("")) {
					if (!hasPub) {
						buffer.append(" SYSTEM");
					}
					buffer.append(" \"").append(systemId).append("\"");
				}

				// Finish tag
				buffer.append(">");

				// Remember as one
				doctype = buffer.toString();

			}

	}

	/**
	 * Receive notification of the end of the DTD.
	 */
	public final void endDTD() 
		throws SAXException {

		// Nothing to do

	}

	/**
	 * Receive notification of the start of an entity.
	 *
	 * @param name The name of the entity.
	 */
	public final void startEntity(String name)
		throws SAXException {

		// Nothing to do

	}

	/**
	 * Receive notification of the end of an entity.
	 *
	 * @param name The name of the entity.
	 */
	public final void endEntity(String name)
		throws SAXException {

		// Nothing to do

	}

	/**
	 * Receive notification of the start of a CDATA section.
	 */
	public final void startCDATA()
		throws SAXException {

		// Nothing to do

	}

	/**
	 * Receive notification of the end of a CDATA section.
	 */
	public final void endCDATA()
		throws SAXException {

		// Nothing to do

	}
    
}
