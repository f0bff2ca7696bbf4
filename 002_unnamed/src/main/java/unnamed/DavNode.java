/*
 * Wraps a DOM node and exposes its DAV properties. enumerate gathers every element child of each
 * DAV: prop element into a DavProperty built by DavPropertyFactory with this node as owner, and
 * toString serializes the wrapped node back to XML text. Subclasses supply the size and key.
 */
package unnamed;

import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class DavNode implements KeyedSource
{
  public Node node=null;
  public DavNode(Node node)
  {
    this.node=node;
  }
  public abstract int getSize();
  public abstract String getKey();
  public final Enumeration enumerate()
  {
    NodeList props=XmlUtil.findElements(node,"prop","DAV:");
    Vector list=new Vector();
    for (int i=0;props!=null&&i<props.getLength();i++)
    {
      Element prop=(Element)props.item(i);
      NodeList nodes=prop.getChildNodes();
      for (int j=0;nodes!=null&&j<nodes.getLength();j++)
      {
        try
        {
          // The cast is what filters children: text and comment nodes throw ClassCastException and
          // are dropped. This local also shadows the node field.
          Element node=(Element)nodes.item(j);
          DavProperty dp=DavPropertyFactory.create(this,node);
          list.addElement(dp);
        }
        catch (ClassCastException e)
        {
          // non-element children (text, comments) are skipped
        }
      }
    }
    return list.elements();
  }
  public String toString()
  {
    StringWriter w=new StringWriter();
    XmlSerializer ser=new XmlSerializer(w,true);
    ser.write(node);
    String rslt=w.getBuffer().toString();
    return rslt;
  }
}
