/*
 * A preferences screen, loaded from XML, whose "defaultdir" entry shows the default script
 * directory as its summary. When nothing usable is stored, that directory is the external storage
 * path joined with the jsDefaultScriptDir string. onActivityResult takes a path from the returned
 * intent's action, as the file browser sends it. It normalizes the path to a directory ending in
 * "/", commits it to the default shared preferences and updates the summary.
 */
package com.cyvivik.wifi.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.cyvivik.wifi.R;

import java.io.File;

public class JsNotePreferences extends PreferenceActivity {

	public static final String defaultdirString = "defaultdir";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.jsnote_preferences);
		
		String strStorageDirectory = Environment.getExternalStorageDirectory().getPath();
		String strJsDefaultScriptDir = getString(R.string.jsDefaultScriptDir);
		String strDefaultDir = strStorageDirectory + File.separator + strJsDefaultScriptDir;
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String strCurrDefaultDir = sharedPrefs.getString(defaultdirString, strDefaultDir);

		// A stored empty value is treated as unset, and the computed default is shown instead.
		if (strCurrDefaultDir == null || strCurrDefaultDir.equals("")) strCurrDefaultDir = strDefaultDir;
		
		Preference currDir = findPreference(defaultdirString);
		if (currDir != null) currDir.setSummary(strCurrDefaultDir);
	}
	
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
        super.onActivityResult(requestCode, resultCode, data); 

        // Nothing is saved when no intent comes back. Any returned intent is accepted, whatever
        // the request or result code.
        if (data == null) return;

        String strCurrDir = data.getAction();
        File f = new File(strCurrDir);

        // Worked cases: "/sdcard/scripts/" is a directory and becomes "/sdcard/scripts/"; the file
        // "/sdcard/a.js" becomes its parent "/sdcard/"; "/a.js" becomes "/".
        if (f.toString().equals("/"))
        {
        	strCurrDir = "/";
        }
        else if (f.isDirectory())
        {
        	strCurrDir = f.toString() + "/";
        }
        else
        {
        	if (f.getParent().toString().equals("/"))
        	{
        		strCurrDir = "/";
        	}
        	else
        	{
        		strCurrDir = f.getParent() + "/";
        	}
        }
        
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(defaultdirString, strCurrDir);
        // commit writes the change synchronously, so the stored value is updated before the
        // summary changes.
        editor.commit();

        Preference currDir = findPreference(defaultdirString);
        currDir.setSummary(strCurrDir);
    }
}
