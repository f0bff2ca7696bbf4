package unnamed;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ChainedParameters
    implements java.io.Serializable, Cloneable
{
    private static final Log log = LogFactory.getLog(
        ChainedParameters.class
        );

    /**
     * Global parameters holder
     *
     * The globalSource variable will hold a reference to the GlobalParametersHolder
     * instance that is the global defaults.
     */
    private static GlobalParametersHolder globalSource = new GlobalParametersHolder();

    /**
     * Returns the global default parameters kept by the global holder.
     */
    public static ChainedParameters getGlobal()
    {
        return ChainedParameters.globalSource.get();
    }

    /**
     * The source object via which settings not found locally for this object
     * should be looked up.
     */
    public ChainedParameters parent = null;

    /**
     * Table of local parameters.
     */
    private HashMap parameters = null;


    /**
     * The constructor accepts a parent via which all settings
     * which are not set locally are to be looked up.
     */
    public ChainedParameters(ChainedParameters parent)
    {
        this.parent = parent;
    }

    /**
     * The no-arg constructor retrieves the parent via the global
     * static parent holder.
     */
    public ChainedParameters()
    {
        // The parent is taken from the global holder once, at construction, and the holder is not
        // consulted again.
        this(getGlobal());
    }

    /**
     * Retrieve a parameter by name.
     * @param name
     * @return value of this parameter, or null if not found/set
     */
    public final synchronized Object getParameter(String name)
    {
        Object value = null;
        if (this.parameters != null) {
            value = this.parameters.get(name);
        }
        // A locally stored null counts as unset, so the lookup falls through to the parent instead
        // of hiding its value.
        if (value != null) {
            return value;
        }
        // Each level locks its own instance, so a chained lookup holds the child's lock while it
        // takes the parent's.
        if (this.parent != null) {
            return this.parent.getParameter(name);
        }
        return null;
    }

    /**
     * Set parameter
     *
     * Locally set the named parameter
     */
    public final synchronized void setParameter(String name, Object value)
    {
        // The table is created lazily, so an instance that never sets a value keeps it null.
        if (this.parameters == null) {
            this.parameters = new HashMap<>();
        }
        this.parameters.put(name, value);
        // The guard avoids building the message, and calling value.toString(), when debug output
        // is off.
        if (log.isDebugEnabled()) {
            log.debug(new StringBuffer().append("Set parameter ").append(name).append(" = ").append(value).toString());
        }
    }


    //-- typed accessors for convenience

    /**
     * Retrieve parameter typed as long
     * @param name
     * @param defaultValue
     * @return the parameter value
     */
    public final long getLongParameter(String name, long defaultValue)
    {
        Object value;
        if ((value = this.getParameter(name)) == null) {
            return defaultValue;
        }
        // Only a stored Long works here. An Integer stored by setIntParameter throws
        // ClassCastException.
        return ((Long) value).longValue();
    }

    /**
     * Retrieve parameter typed as int
     * @param name
     * @param defaultValue
     * @return the parameter value
     */
    public final int getIntParameter(String name, int defaultValue)
    {
        Object value;
        if ((value = this.getParameter(name)) == null) {
            return defaultValue;
        }
        return ((Integer) value).intValue();
    }

    /**
     * Set int parameter
     * @param name
     * @param value
     */
    public final void setIntParameter(String name, int value)
    {
        this.setParameter(name, new Integer(value));
    }

    /**
     * Return boolean parameter
     * @param name
     * @param defaultValue
     * @return the parameter value
     */
    public final boolean getBooleanParameter(String name, boolean defaultValue)
    {
        Object value;
        if ((value = this.getParameter(name)) == null) {
            return defaultValue;
        }
        return ((Boolean) value).booleanValue();
    }

    /**
     * Set boolean parameter
     * @param name
     * @param value
     */
    public final void setBooleanParameter(String name, boolean value)
    {
        this.setParameter(name, value ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Check for boolean parameter "true"
     * @param name
     * @return true if the parameter is present and a Boolean equal to TRUE.
     */
    public final boolean isParameterTrue(String name)
    {
        return this.getBooleanParameter(name, false);
    }

    /**
     * Check for boolean parameter "false"
     * @param name
     * @return true unless the parameter is present and a Boolean equal to TRUE.
     */
    public final boolean isParameterFalse(String name)
    {
        // An absent parameter also counts as false, so this method and isParameterTrue never both
        // return false.
        if (!this.getBooleanParameter(name, false)) {
            return true;
        }
        return false;
    }

    /**
     * Does *not* deep-clone: the local parameter table is copied,
     * the parent is shared.
     */
    public Object clone()
        throws CloneNotSupportedException
    {
        ChainedParameters copy = (ChainedParameters) super.clone();

        if (this.parameters != null) {
            // HashMap.clone copies the table but not its values, so mutable values stay shared
            // with the original.
            copy.parameters = (HashMap) this.parameters.clone();
        }
        copy.parent = this.parent;

        return copy;
    }
   
}
