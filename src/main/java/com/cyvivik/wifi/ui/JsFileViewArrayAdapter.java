/*
 * An ArrayAdapter over path strings that draws each row of the file browser list. Each row gets a
 * left icon chosen by whether the path is currently a directory. In FILE_BROWSER_MODE the row
 * shows the file name in a 20px font with a size line under it; in any other mode it shows the raw
 * path string. The activity sets the mode and saves and restores it. Static helpers extract a
 * lowercase extension and format a file size.
 */
package com.cyvivik.wifi.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvivik.wifi.R;

import java.io.File;
import java.util.List;

public class JsFileViewArrayAdapter extends ArrayAdapter<String>
{
	public static final int FILE_BROWSER_MODE = 1;
	
	private final Spannable.Factory spannableFactory = new Spannable.Factory();
	private final LayoutInflater inflater;
	private int m_iMode = FILE_BROWSER_MODE;

	
	public JsFileViewArrayAdapter(Context context)
	{
		// Resource id 0 is passed because getView inflates its own row layout.
		super(context, 0);
    	inflater = LayoutInflater.from( getContext() );
    	m_iMode = FILE_BROWSER_MODE;
	}

	public JsFileViewArrayAdapter(Context context, List<String> objects)
	{
		super(context, 0, objects);
    	inflater = LayoutInflater.from( getContext() );
    	m_iMode = FILE_BROWSER_MODE;
	}
	
	public JsFileViewArrayAdapter(Context context, int textViewResourceId, List<String> objects)
	{
		super(context, textViewResourceId, objects);
    	inflater = LayoutInflater.from( getContext() );
    	m_iMode = FILE_BROWSER_MODE;
	}
	
	public int getMode() { return m_iMode; }
	
	public void setMode(int iValue) { m_iMode = iValue; }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int iImageId = 0;
        // Each bind checks the file system again through isDirectory and, later, length.
        File fileAtCurrentPosition = new File(getItem(position));
        
        if (fileAtCurrentPosition.isDirectory())
        {
        	iImageId = android.R.drawable.ic_menu_add;
        }
        else
        {
        	iImageId = android.R.drawable.ic_input_get;
        }
        
        // Reuses a recycled row when the list offers one, and inflates a new row otherwise.
        View textEntryView = convertView;
        if (textEntryView == null)
        {
           textEntryView = inflater.inflate(R.layout.jsnote_filebrowser_item, null);
        }
        
        if (textEntryView != null)
        {
        	setTextEntryView(textEntryView, iImageId, position, fileAtCurrentPosition);
        }
        
        return textEntryView;
 	}

	public void setTextEntryView(View textEntryView, int iImageId, int iPosition, File currentFile)
	{
		TextView textView = (TextView) textEntryView.findViewById(R.id.itemtext);
        
		if (textView != null)
        {
			if (m_iMode == FILE_BROWSER_MODE)
			{
				// File name in a larger font, followed by its size on the next line
				Spannable spannableText = spannableFactory.newSpannable(currentFile.getName() + formatFileSize(currentFile));
				// AbsoluteSizeSpan(20) is in pixels and covers only the name's characters, so the
				// size line keeps the view's default size.
				spannableText.setSpan(new AbsoluteSizeSpan(20), 0, currentFile.getName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				textView.setText(spannableText);
				textView.setTextColor(Color.BLACK);
			}
			else
			{
				textView.setText(getItem(iPosition));
			}
				
			textView.setCompoundDrawablesWithIntrinsicBounds(iImageId, 0, 0, 0);
        }
	}
	
	/**
	 * Returns text after the last dot only when the dot is neither the first nor the last
	 * character. "notes.JS" gives "js", while ".bashrc" and "a." give "".
	 */
	public static String getFileExtension(String strFileName)
	{
		String strExtension = "";
		
		int i = strFileName.lastIndexOf('.');
		
	    if (i > 0 &&  i < strFileName.length() - 1)
	    {
	    	strExtension = strFileName.substring(i + 1).toLowerCase();
	    }
	    
		return strExtension;
	}
	
	public static String formatFileSize(File file)
	{
		long size = file.length();
		String strFileSize = "";
		
		// Directories get no size text. Worked values: 1 gives "\n1 Byte"; 1500 gives "\n1500
		// Bytes"; 3000 gives "\n2 KB" because 3000/1024 truncates to 2; 5000000 gives "\n4.77 MB"
		// because 5000000*100/1048576 = 476.8, which rounds to 477 and divides by 100.
		strFileSize = (file.isDirectory() ? "" :
	    	(size < 0 ? "\n0" : (size == 1 ? "\n1 Byte" :
	    		(size < 2048 ? "\n" + size + " Bytes" :
	    		(size < 2097152 ? "\n" + (int) (size / 1024) + " KB" :
	    			"\n" + (Math.round((size * 100.00) / 1048576) / 100.00) + " MB")))));
		
		return strFileSize;
	}
}
