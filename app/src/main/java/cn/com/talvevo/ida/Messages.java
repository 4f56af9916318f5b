/*
 * Looks up text by key in a single resource bundle that is loaded once, when the class
 * initializes.
 */
package cn.com.talvevo.ida;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = "cn.com.talvevo.ida.messages"; //$NON-NLS-1$
	
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
        	System.out.println("MissingResourceException:"+e.getMessage());
            // A missing key is printed and returned wrapped in exclamation marks, so foo gives
            // !foo! and the caller never sees an exception.
            return '!' + key + '!';
        }
    }
}
