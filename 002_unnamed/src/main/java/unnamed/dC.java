/*
 * Carries a service type, name and info, and keeps the JmDns as the event source so getTypedSource
 * can cast it back.
 */
package unnamed;

import java.util.EventObject;
import java.util.logging.Logger;

public class dC extends EventObject {

	public dC(JmDns aSource, String aType, String aName, ServiceInfo aInfo) {
		super(aSource);
		type = aType;
		name = aName;
		info = aInfo;
	}

	public final JmDns getTypedSource() {
		return (JmDns)getSource();
	}

	/**
	 * Renders the class name in angle brackets, then EventObject's own text, then the name, type
	 * and info fields.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append((new StringBuffer()).append("<").append(getClass().getName()).append("> ").toString());
		buffer.append(super.toString());
		buffer.append(" name ");
		buffer.append(name);
		buffer.append(" type ");
		buffer.append(type);
		buffer.append(" info ");
		buffer.append(info);
		return buffer.toString();
	}

	public String type;

	public String name;

	public ServiceInfo info;


	static  {
		Logger.getLogger((dC.class).toString());
	}

}
