/*
 * A process-wide registry created on first use. getInstance loads the class named by the "hk"
 * system property through the context class loader, or else uses KeyProviderRegistry.
 * registerImplementation maps an SftpPacket2 type to a stricter subtype with a public no-argument
 * constructor. flush looks a name up in the shared named-object map and initializes a SecretHolder
 * found there.
 */
package unnamed;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;
import java.util.Map;

public abstract class TypeRegistry
{

    private static volatile TypeRegistry instance;
    private static final Map namedObjects;
    private final Map implementations = new HashMap();

    /**
     * Synchronized creation runs at most once, so a later change to "hk" has no effect. The named
     * class must extend TypeRegistry and have an accessible no-argument constructor; loading
     * failures arrive wrapped in UndeclaredThrowableException.
     */
    public static synchronized TypeRegistry getInstance()
    {
        if (instance == null)
        {
            String s = System.getProperty("hk");
            if (s != null)
                try
                {
                    java.lang.ClassLoader classloader = Thread.currentThread().getContextClassLoader();
                    Class class1 = classloader.loadClass(s);
                    instance = (TypeRegistry)class1.newInstance();
                }
                catch (ClassNotFoundException classnotfoundexception)
                {
                    throw new UndeclaredThrowableException(classnotfoundexception);
                }
                catch (InstantiationException instantiationexception)
                {
                    throw new UndeclaredThrowableException(instantiationexception);
                }
                catch (IllegalAccessException illegalaccessexception)
                {
                    throw new UndeclaredThrowableException(illegalaccessexception);
                }
            else
                instance = new KeyProviderRegistry();
        }
        return instance;
    }

    public static synchronized boolean flush(String s)
    {
        // An unknown name gives null and returns false; a stored value that is not an SftpPacket2
        // throws ClassCastException.
        Object obj = (SftpPacket2)namedObjects.get(s);
        if ((obj instanceof SecretHolder))
        {
            SecretHolder secretholder = (SecretHolder)obj;
            secretholder.init();
            boolean flag = true;
            return flag;
        } else
        {
            return false;
        }
    }

    /**
     * class2 must be a strict subtype of class1, which must itself be an SftpPacket2 type, so
     * registering a class with itself throws. A second registration for class1 replaces the first.
     */
    public final synchronized void registerImplementation(Class class1, Class class2)
    {
        Class class3 = SftpPacket2.class;
        if (class3.isAssignableFrom(class1) && class1.isAssignableFrom(class2) && class1 != class2)
        {
            try
            {
                // A null parameter array asks for the public no-argument constructor.
                class2.getConstructor((Class[])null);
            }
            catch (NoSuchMethodException nosuchmethodexception)
            {
                IllegalArgumentException illegalargumentexception = new IllegalArgumentException((new StringBuffer()).append(class2.getName()).append(" (no public nullary constructor)").toString());
                illegalargumentexception.initCause(nosuchmethodexception);
                throw illegalargumentexception;
            }
            implementations.put(class1, class2);
        } else
        {
            throw new IllegalArgumentException((new StringBuffer()).append(class2.getName()).append(" must be a subclass or implementation of ").append(class1.getName()).append("!").toString());
        }
    }

    static
    {
        boolean flag = TypeRegistry.class.desiredAssertionStatus();
        namedObjects = new HashMap();
    }
}
