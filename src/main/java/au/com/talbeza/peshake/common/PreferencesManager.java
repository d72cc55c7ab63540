/*
 * Static helpers that read and write typed values in a single private SharedPreferences file,
 * reopened from the given Context on every call. Each setter commits before returning, so a later
 * getter sees the new value. Doubles are kept as floats. A null Double is stored by removing its
 * key, and the double getter reports a missing key back as null.
 */
package au.com.talbeza.peshake.common;

import android.content.Context;
import android.content.SharedPreferences;

public  final class PreferencesManager {
	/**
	 * All helpers share this file name; values written under any other name are not seen by these
	 * getters.
	 */
	public static final String PREFS_NAME = "au.com.talbeza.peshake_preferences";
	public static final String SPLASH_LAST_SHOWN = "SPLASH_LAST_SHOWN";

	public  static  String getStringValue(Context context,String valueName){

		// A missing key yields an empty string, not null, so callers cannot tell an absent key
		// from a stored empty one.
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString(valueName, "");
	}
	
	public  static  void setStringValue(Context context,String valueName, String value){

		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(valueName, value); 
		// commit() writes to disk before returning and blocks the caller; its boolean result is
		// not checked.
		editor.commit();
	}
	
	
	/**
	 * An absent key yields defValue; a key stored with another type makes SharedPreferences throw
	 * ClassCastException.
	 */
	public  static  boolean getBooleanValue(Context context,String valueName, boolean defValue){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(valueName, defValue);
	}
	
	public  static  void setBooleanValue(Context context,String valueName, boolean value){

		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(valueName, value); 
		editor.commit();
	}

	public  static  int getIntValue(Context context,String valueName, int defValue){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt(valueName, defValue);
	}
	
	public  static  void setIntValue(Context context,String valueName, int value){

		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(valueName, value); 
		editor.commit();
	}
	
	
	
	public  static  long getLongValue(Context context,String valueName, long defValue){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getLong(valueName, defValue);
	}
	
	public  static  void setLongValue(Context context,String valueName, long value){

		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(valueName, value); 
		editor.commit();
	}
	
	/**
	 * Checking contains() first lets an absent key return null instead of defValue, so defValue
	 * has no effect on the result once the key exists.
	 */
	public  static  Double getDoubleValue(Context context,String valueName, double defValue){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (settings.contains(valueName)) {
            Float value = settings.getFloat(valueName, (float) defValue);
            return value.doubleValue();
        } else {
            return null;
        }
	}
	
	public  static  void setDoubleValue(Context context,String valueName, Double value){

		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
        if (value != null) {
            // Narrowing to float keeps about seven significant digits: 3.14159265358979 comes back
            // as 3.1415927410125732.
            editor.putFloat(valueName, (float) value.doubleValue());
        } else {
            // Removing the key on null makes getDoubleValue return null afterwards, so a null
            // value round-trips.
            editor.remove(valueName);
        }
		editor.commit();
	}

}
