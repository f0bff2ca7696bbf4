/*
 * Walks the children of an ASN.1 SEQUENCE element and maps each child that holds a String OID to a
 * name through OidNames. The known names are joined with newlines into the public usages field,
 * which toString returns.
 */
package unnamed;

/**
 * Parses an X.509 ExtendedKeyUsage parameter and builds output as a string.
 * 
 */
public final class ExtKeyUsageParser implements ThrowingHandler
{
    /**
     * Stays null until handle finds a known OID. Unknown OIDs and non-String children add nothing,
     * and a second call to handle appends to the earlier result.
     */
    public String usages = null;
    
    public final void handle(Element element) throws Exception
    {
        if (!element.isType(Asn1Tags.SEQUENCE))
        {
            throw new Exception("Wrong ASN.1 type for ExtendedKeyUsage");
        }
        
        for (int i = 0; i < element.getChildCount(); i++)
        {
            Element subElement = element.getChild(i);
            
            Object data = subElement.getUserObject();
            
            if (data instanceof String)
            {
                String key = (String)data;
                
                String usage = OidNames.getName(key);
                
                if (usage != null)
                {
                    if (usages == null)
                        usages = usage;
                    else
                        usages += "\n" + usage;
                }
            }
        }
    }
    
    public final String toString()
    {
        return usages;
    }
}
