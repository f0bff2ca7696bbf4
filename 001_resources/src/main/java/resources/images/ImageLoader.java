/*
 * Loads Swing icons from the classpath, resolving names relative to the resources.images package
 * through one lazily looked-up Class object that both loaders share. installIcon takes the
 * resource name as given, while loadFIcon builds a "file/<name>.png" path. Each returns null and
 * prints a message when the resource is absent.
 */
package resources.images;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ImageLoader {

    static ImageLoader imageLoader = null;

    static Class _class;

    public static String PRODUCE_VERSION = "1.35b";
    /**
     * Read from the home.page system property, falling back to the given default when it is unset.
     */
    public static String HOME_PAGE = System.getProperty("home.page", "http://www.product-home.example/");

    public static final int LINK_TYPE_DIRECT = 1;
    public static final int LINK_TYPE_QUERY = 2;

    public ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader();
        }

        return imageLoader;
    }

    public static Icon installIcon(String fullfileName) {
        Icon iconSwing = null;
        URL imgURL = null;
        if (null == _class) {
            // Looked up once and then reused by both icon loaders.
            _class = classForName("resources.images.ImageLoader");
        }
        // A name without a leading slash resolves inside this package, so "x.png" finds
        // resources/images/x.png.
        imgURL = _class.getResource(fullfileName);
        if (imgURL != null) {
            iconSwing = new ImageIcon(imgURL);

            return iconSwing;
        } else {
            System.out.println("Couldn't load image file: " + fullfileName);
        }
        return null;
    }

    public static Icon loadFIcon(String fullfileName) {
        Icon iconSwing = null;
        URL imgURL = null;
        if (null == _class) {
            _class = classForName("resources.images.ImageLoader");
        }
        // For example, "pdf" is looked up as resources/images/file/pdf.png.
        imgURL = _class.getResource("file/" + fullfileName + ".png");
        if (imgURL != null) {
            iconSwing = new ImageIcon(imgURL);
            return iconSwing;
        } else {
            System.out.println("Couldn't load mime icon: " + fullfileName);
        }
        return null;
    }

    static Class classForName(String classname) {
        try {
            return Class.forName(classname);
        } catch (ClassNotFoundException e) {
            // Rethrown as an Error, so callers need not handle a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * A non-static inner class, so each instance needs an enclosing ImageLoader such as the one
     * from getInstance.
     */
    public class AdInfo {
        int type;
        Icon adIcon;
        String description;
        String url;

        public AdInfo(int type, Icon adIcon, String description, String url) {
            this.type = type;
            this.adIcon = adIcon;
            this.description = description;
            this.url = url;
        }

        public Icon getAdIcon() {
            return this.adIcon;
        }

        public String getDescription() {
            return this.description;
        }

        public String getUrl() {
            return this.url;
        }

        public int getType() {
            return this.type;
        }
    }

}
