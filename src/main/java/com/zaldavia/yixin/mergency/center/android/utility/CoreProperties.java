/*
 * Loads key/value settings once, on first use of the class, from the classpath resource
 * /res/raw/core.properties into one shared Properties object that every lookup reads. If the
 * resource is absent or fails to load, lookups yield null or the given default.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import java.io.IOException;
import java.util.Properties;

public class CoreProperties {
	
	private static final Properties properties;  
	
	public static final String APP_NAME = "app_name";
	public static final String BAIDU_MAP_KEY = "baidu_map_key";
	public static final String QUIT_CONFIRM = "quit_confirm";
	public static final String QUIT_CANCEL = "quit_cancel";
	public static final String QUIT_DESC = "quit_desc";
			
	static{  
		properties = new Properties();    
		try {
			if(properties != null && CoreProperties.class.getResourceAsStream("/res/raw/core.properties")!=null)
				properties.load(CoreProperties.class.getResourceAsStream("/res/raw/core.properties"));
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	public static String getProperty(String key)
	{
		if(key == null || key.equals("")) return null;
		
		return properties.getProperty(key);
	}
	
	public static String getProperty(String key, String defaultValue)
	{
		// A null or empty key returns null, never defaultValue.
		if(key == null || key.equals("")) return null;
		
		return properties.getProperty(key, defaultValue);
	}
}
