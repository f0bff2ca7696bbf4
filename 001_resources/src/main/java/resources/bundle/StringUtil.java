package resources.bundle;

import java.util.ResourceBundle;

public class StringUtil {

	
	/**
	 * return translation for the text passed in 
	 * @param origin
	 */
	public static String tran(String origin){
		if(origin == null) return null;
		
		// Set before the key is rewritten, so a missing translation returns the caller's text
		// untrimmed and unchanged.
		String translated = origin;

		try
		{
			
			// replace whitespace with _
			origin = origin.trim().replaceAll("\\s", "_");

			// lookup translation
			translated = ResourceBundle.getBundle("resources/bundle/strings").getString(origin);

		} catch(Exception ex){
			System.out.println("Missing translation: " + origin);
		}
		
		return translated;
	}
	
	
}
