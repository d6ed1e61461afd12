/*
 * A full-screen file picker that starts at the path passed as the intent action and lists that
 * directory's non-hidden entries through JsFileViewArrayAdapter, with directories first. Tapping a
 * directory opens it. Tapping a file returns that file's path, and the select button returns the
 * current directory; both send the path as the action of the result intent with result code 1. A
 * long press stores the entry in m_fileCurrentDialogFile and starts a chain of managed dialogs: an
 * action list, then either a delete confirmation or a rename box. The options menu opens a
 * create-directory dialog. updateFileBrowserList is the one place that rebuilds the list, stores
 * the normalized current directory and resets the result, and every change to the file system
 * calls it afterwards.
 */
package com.cyvivik.wifi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvivik.wifi.R;

import java.io.File;
import java.util.Arrays;

public class JsFileBrowserActivity extends Activity {
	
	/**
	 * Ids for showDialog. onCreateDialog builds each dialog once per id, and onPrepareDialog
	 * refreshes it before each showing, so all eight values must stay distinct.
	 */
	private final int JS_FILE_DIALOG_FILE_ACTIONS = 1;
	private final int JS_FILE_DIALOG_RENAME = 2;
	private final int JS_FILE_DIALOG_MKDIR = 3;
	private final int JS_FILE_DIALOG_CONFIRM_DELETION = 4;
	
	private final int JS_FILE_ERROR_DIALOG_COULD_NOT_DELETE_FILE = 5;
	private final int JS_FILE_ERROR_DIALOG_COULD_NOT_DELETE_DIR = 6;
	private final int JS_FILE_ERROR_DIALOG_COULD_NOT_RENAME = 7;
	private final int JS_FILE_ERROR_DIALOG_COULD_NOT_MKDIR = 8;
 
	/**
	 * Item id for the options menu, checked in onOptionsItemSelected.
	 */
	static private final int JS_FILE_MENU_MKDIR = 1;

	static private final String errorString = "Error";
	static private final String continueString = "Continue";
	
	/**
	 * These views are inflated when the rename and mkdir dialogs are created. They are kept so
	 * that onPrepareDialog and the button handlers can reach the same EditText later. Each is null
	 * until its dialog has been created once.
	 */
	private View m_viewTextEntry = null;
	private View m_viewMkDir = null;
	private TextView m_textViewFileBrowserPath;
	private TextView m_textViewFileBrowserEmptyFileList;
	private ListView m_listViewFileBrowserList;
	private JsFileViewArrayAdapter m_fileViewArrayAdapter;

	/**
	 * Current directory, ending in "/" after each refresh, and the value returned to the caller.
	 * It is cast to String in several places, which works because every value assigned to it is a
	 * String.
	 */
	private CharSequence m_charseqFilePath = "";
	/**
	 * Target of the long-press dialog chain. The actions, rename and delete dialogs all read it,
	 * and it survives recreation through the saved bundle.
	 */
	private File m_fileCurrentDialogFile;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        // requestWindowFeature has to run before setContentView, or the window feature request
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);        
        
        setContentView(R.layout.jsnote_filebrowser);
        
        Button btnSelectDirectory = (Button)findViewById(R.id.filebrowser_select_dir_button);
        if (btnSelectDirectory != null)
        {
        	btnSelectDirectory.setOnClickListener(new View.OnClickListener()
            {
        		public void onClick(View v)
        		{
        			// Returns the directory being shown, with its trailing slash, and closes the
        			// picker.
        			setResult(1, new Intent().setAction((String)m_charseqFilePath));
        			finish();
        		}
        	});
        }
        
        Button btnGoUpAFolder = (Button)findViewById(R.id.filebrowser_up_a_dir_button);
        if (btnGoUpAFolder != null)
        {
        	btnGoUpAFolder.setOnClickListener(new View.OnClickListener()
            {
        		public void onClick(View v)
        		{
        			File fileClick = new File((String)m_charseqFilePath);

        			// Stops at the root, where getParent would give null. For example,
        			// "/sdcard/dir/" goes to parent "/sdcard", which the refresh stores as
        			// "/sdcard/".
        			if (m_charseqFilePath != null && !m_charseqFilePath.equals("/"))
        			{
        				updateFileBrowserList(fileClick.getParent());
        			}
        		}
        	});
        }
        
        m_textViewFileBrowserPath = (TextView)findViewById(R.id.filepath);
        m_textViewFileBrowserEmptyFileList = (TextView)findViewById(R.id.nofilemessage);
        m_listViewFileBrowserList = (ListView)findViewById(R.id.filelist);
        m_fileViewArrayAdapter = new JsFileViewArrayAdapter(this);
        m_fileViewArrayAdapter.setMode(JsFileViewArrayAdapter.FILE_BROWSER_MODE);
        m_listViewFileBrowserList.setAdapter(m_fileViewArrayAdapter);
        
        m_listViewFileBrowserList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
        	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
        	{
        		// Adapter items are full path strings, so toString gives a usable path.
        		File clickedFile = new File(parent.getItemAtPosition(position).toString());
        		
        		m_fileCurrentDialogFile = clickedFile;
        		presentDialog(JS_FILE_DIALOG_FILE_ACTIONS);
        		return true;
        	}
        });
        
        m_listViewFileBrowserList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        	{
        		File clickedFile = new File(parent.getItemAtPosition(position).toString());
        		
        		// A directory is opened and the list scrolls to the top. A file path is returned
        		// as it is, without a trailing slash.
        		if (clickedFile.isDirectory())
        		{
        			updateFileBrowserList(clickedFile.toString());
        		}
        		else
        		{
        			m_charseqFilePath = parent.getItemAtPosition(position).toString();
        			
        			setResult(1, new Intent().setAction((String) m_charseqFilePath));
        			finish();
        		}
        	}
        });
        
        // The starting path is passed as the intent action
        Intent intent = getIntent();
        
        // The caller must supply a starting path as the action, because it is dereferenced on the
        // next line.
        m_charseqFilePath = intent.getAction();
        updateFileBrowserList(m_charseqFilePath.toString());
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
        // Managed dialogs are created once and reused, so anything that depends on the current
        // file or on earlier input is reset here before each showing.
        switch (id) {
        case JS_FILE_DIALOG_FILE_ACTIONS: // Present list of File Manager options: Rename, Delete File...
        	dialog.setTitle(m_fileCurrentDialogFile.getName());
            break;

        case JS_FILE_DIALOG_RENAME:
        	EditText editTextFileName = (EditText)m_viewTextEntry.findViewById(R.id.filename_edit);
        	editTextFileName.setText(m_fileCurrentDialogFile.getName());
        	// Puts the cursor after the old name so the user can edit it in place.
        	editTextFileName.setSelection(editTextFileName.getText().length(), editTextFileName.getText().length());
            break;

        case JS_FILE_DIALOG_CONFIRM_DELETION:
	            dialog.setTitle("Confirm deletion of " + m_fileCurrentDialogFile.getName());
            break;
            
        case JS_FILE_DIALOG_MKDIR:
        	EditText editTextFileNameMkDir = (EditText)m_viewMkDir.findViewById(R.id.filename_edit);
        	// Clears the text from the last directory created.
        	editTextFileNameMkDir.setText("");
            break;
        }
	}

	@Override
    protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
        switch (id) {
	        case JS_FILE_DIALOG_FILE_ACTIONS: // Present list of File Manager options: Rename, Delete File...
	        	dialog = createDialogOfPossibleFileActions();
	        	break;
	        
	        case JS_FILE_DIALOG_RENAME:
	        	dialog = createRenameFileDialog();
	        	break;
	        	
	        case JS_FILE_DIALOG_MKDIR:
	        	dialog = createMkDirFileDialog();
	        	break;

	        case JS_FILE_DIALOG_CONFIRM_DELETION:
	        	dialog = createDeleteFileDialog();
	        	break;

	        case JS_FILE_ERROR_DIALOG_COULD_NOT_DELETE_FILE:
	        	dialog = createErrorCouldNotDeleteFileDialog();
	        	break;

	        case JS_FILE_ERROR_DIALOG_COULD_NOT_DELETE_DIR:
	        	dialog = createErrorCouldNotDeleteDirectoryDialog();
	        	break;

	        case JS_FILE_ERROR_DIALOG_COULD_NOT_RENAME:
	        	dialog = createErrorCouldNotRenameFileDialog();
	        	break;
	        	
	        case JS_FILE_ERROR_DIALOG_COULD_NOT_MKDIR:
	        	dialog = createErrorCouldNotMakeDirectoryDialog();
	        	break;
	        default:
	            dialog = createDialogOfPossibleFileActions();
	        	break;
        }
		
		return dialog;
	 }
	
	@Override 
    public boolean onCreateOptionsMenu(Menu menu) { 
        super.onCreateOptionsMenu(menu);
        // Adds a numeric shortcut '0' and an alphabetic shortcut 'c'.
        menu.add(Menu.NONE, JS_FILE_MENU_MKDIR, Menu.NONE, "Create Directory").setShortcut('0', 'c').setIcon(android.R.drawable.ic_menu_add);
        return true; 
    } 
 
    @Override 
    public boolean onOptionsItemSelected(MenuItem item) { 
        switch (item.getItemId()) {
        case JS_FILE_MENU_MKDIR:
        	presentDialog(JS_FILE_DIALOG_MKDIR); 
        	break;
        }
        // Returns true for every item, so the selection is treated as handled even for an id that
        // is not matched.
        return true;
    } 
    
    @Override 
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	// Saves the adapter mode, the current path and the dialog target. When there is no target,
    	// an empty string is stored so the key always exists.
    	savedInstanceState.putInt("FB_mode", m_fileViewArrayAdapter.getMode());
    	savedInstanceState.putString("FilePath", m_charseqFilePath.toString());
    	if (m_fileCurrentDialogFile != null)
    	{
    		savedInstanceState.putString("dialog_file", m_fileCurrentDialogFile.getAbsolutePath());
    	}
    	else
    	{
    		savedInstanceState.putString("dialog_file", "");
    	}
    	
    	super.onSaveInstanceState(savedInstanceState);
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	
    	m_fileViewArrayAdapter.setMode(savedInstanceState.getInt("FB_mode"));
    	m_charseqFilePath = savedInstanceState.getString("FilePath");
    	m_fileCurrentDialogFile = new File(savedInstanceState.getString("dialog_file"));
    	// Rebuilds the list for the restored path without jumping to the top.
    	updateFileBrowserList(m_charseqFilePath.toString(), false);
    }
    
	private Dialog createDialogOfPossibleFileActions()
	{
		// The order must match the indices in onClick: 0 deletes, 1 renames.
		String[] options = { new String("Delete File"), new String("Rename File") };

        return new AlertDialog.Builder(JsFileBrowserActivity.this)
            .setTitle(m_fileCurrentDialogFile.getName())
            .setItems(options, new DialogInterface.OnClickListener()
            {
            	public void onClick(DialogInterface dialog, int which)
            	{
            		if (which == 0)
            		{
            			presentDialog(JS_FILE_DIALOG_CONFIRM_DELETION);
            		}
            		else if (which == 1)
            		{
            			presentDialog(JS_FILE_DIALOG_RENAME);
            		}
            	}           	
            })
            .create();
	}
	
	private Dialog createRenameFileDialog()
	{
        // The layout is inflated once here, and the same view is reused each time the dialog is
        // shown.
        m_viewTextEntry = LayoutInflater.from(JsFileBrowserActivity.this).inflate(R.layout.jsnote_dialog_renamefile, null);

        return new AlertDialog.Builder(JsFileBrowserActivity.this)
            .setIcon(android.R.drawable.ic_dialog_info)
            .setTitle("Rename File")
            .setView(m_viewTextEntry)
            .setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
        		
        			TextView v = (TextView)m_viewTextEntry.findViewById(R.id.filename_edit);
        			
        			// The new name stays in the same directory. For example, "/sdcard/a.txt" with
        			// "b.txt" typed becomes "/sdcard/b.txt".
        			File f = new File(m_fileCurrentDialogFile.getParent() + "/" + v.getText().toString());
        			
        			// Reports an error when another existing file already has the target name.
        			// Because of short-circuit evaluation, renameTo is only tried when no other
        			// file is there, and a false result from it also reports the error.
        			if ((f.exists() && !f.equals(m_fileCurrentDialogFile)) || !m_fileCurrentDialogFile.renameTo(f))
        			{
        				presentDialog(JS_FILE_ERROR_DIALOG_COULD_NOT_RENAME);
        			}
        			
        			// Refreshes whether or not the rename worked, and keeps the scroll position.
        			updateFileBrowserList((String)m_charseqFilePath, false);
                }
            })
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            })
            .create();
	}

	private Dialog createMkDirFileDialog()
	{
        m_viewMkDir = LayoutInflater.from(JsFileBrowserActivity.this).inflate(R.layout.jsnote_dialog_mkdir, null);

        return new AlertDialog.Builder(JsFileBrowserActivity.this)
            .setIcon(android.R.drawable.ic_dialog_info)
            .setTitle("Create Directory")
            .setView(m_viewMkDir)
            .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
        		
        			TextView v = (TextView)m_viewMkDir.findViewById(R.id.filename_edit);
        			// The current path already ends in "/", so this makes "/sdcard//new".
        			// java.io.File collapses the repeated separator to "/sdcard/new".
        			File f = new File(m_charseqFilePath + "/" + v.getText().toString());
        			
        			// mkdir creates a single level and fails when the directory already exists or
        			// its parent is missing.
        			if (!f.mkdir())
        			{
        				presentDialog(JS_FILE_ERROR_DIALOG_COULD_NOT_MKDIR);
        			}
        			
        			updateFileBrowserList((String)m_charseqFilePath, false);
                }
            })
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            })
            .create();
	}
	
	private Dialog createDeleteFileDialog()
	{
		return new AlertDialog.Builder(JsFileBrowserActivity.this)
	        .setTitle("Confirm deletion of " + m_fileCurrentDialogFile.getName())
	        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
        			// File.delete removes a directory only when it is empty. That is why a failed
        			// delete is split into a directory error and a file error.
        			if (!m_fileCurrentDialogFile.delete())
        			{
        				if (m_fileCurrentDialogFile.isDirectory())
        				{
        					presentDialog(JS_FILE_ERROR_DIALOG_COULD_NOT_DELETE_DIR);	
        				}
        				else
        				{
        					presentDialog(JS_FILE_ERROR_DIALOG_COULD_NOT_DELETE_FILE);
        				}
        			}
        			
        			updateFileBrowserList((String)m_charseqFilePath, false);
	            }
	        })
	        .setNegativeButton("No", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            }
	        })
	        .create();
	}
	
	/**
	 * The error dialogs have fixed text and only a dismiss button, so onPrepareDialog needs no
	 * case for them.
	 */
	private Dialog createErrorCouldNotDeleteFileDialog()
	{
        return new AlertDialog.Builder(JsFileBrowserActivity.this)
        .setTitle(errorString)
        .setMessage("Unable to delete file.")
        .setPositiveButton(continueString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        })
        .create();
	}

	private Dialog createErrorCouldNotDeleteDirectoryDialog()
	{
        return new AlertDialog.Builder(JsFileBrowserActivity.this)
        .setTitle(errorString)
        .setMessage("Unable to delete directory.\n\n- A directory must be empty to be deleted")
        .setPositiveButton(continueString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        })
        .create();
	}
	
	private Dialog createErrorCouldNotRenameFileDialog()
	{
        return new AlertDialog.Builder(JsFileBrowserActivity.this)
        .setTitle(errorString)
        .setMessage("Unable to rename file.")
        .setPositiveButton(continueString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        })
        .create();
	}

	private Dialog createErrorCouldNotMakeDirectoryDialog()
	{
        return new AlertDialog.Builder(JsFileBrowserActivity.this)
        .setTitle(errorString)
        .setMessage("Unable to create directory.")
        .setPositiveButton(continueString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        })
        .create();
	}
	
	/**
	 * Used for navigation, so the list scrolls back to the top.
	 */
	private void updateFileBrowserList(String strPath)
	{
		updateFileBrowserList(strPath, true);
	}
	
	private void updateFileBrowserList(String strPathName, boolean bGoBackToTop)
	{
		// A null path is replaced so that the File constructor gets a string.
		if (strPathName == null)
			strPathName = "";
		
		File[] arrayOfFiles;
        File filePathName = new File(strPathName);
    	
		// A path to a file is replaced by its parent, so the file's directory is listed.
		if (filePathName != null && !filePathName.isDirectory())
			filePathName = filePathName.getParentFile();

        // When there is no parent to fall back on, the listing falls back to "/sdcard/".
        if (filePathName == null)
        	filePathName = new File("/sdcard/");
    	
        // listFiles returns null when the path cannot be listed. An empty array is used instead,
        // so the "no files" message shows.
        arrayOfFiles = filePathName.listFiles();
        if (arrayOfFiles != null)
        {
        	// File.compareTo orders entries by their path names.
        	Arrays.sort(arrayOfFiles);
        }
        else
        {
        	arrayOfFiles = new File[0];
        }
        
        int iTotalNonHiddenEntries = 0;
        m_fileViewArrayAdapter.clear();
        
        int iTotalFiles = arrayOfFiles.length;
        
        // Directories first, then files; hidden entries are skipped
        for (int i = 0; i < iTotalFiles; i++)
        {
        	// Two passes over the same sorted array put all directories before all files, and each
        	// group keeps its sorted order.
        	if (arrayOfFiles[i].isDirectory() && !arrayOfFiles[i].isHidden())
        	{
                /* Adding to the view */
                m_fileViewArrayAdapter.add(arrayOfFiles[i].toString());
                iTotalNonHiddenEntries++;
            }
        }

        for (int i = 0; i < iTotalFiles; i++)
        {
        	if (!arrayOfFiles[i].isDirectory() && !arrayOfFiles[i].isHidden())
        	{
                /* Adding to the view */
                m_fileViewArrayAdapter.add(arrayOfFiles[i].toString());
                iTotalNonHiddenEntries++;
            }
        }
        
        if (iTotalNonHiddenEntries == 0)
        {
        	m_textViewFileBrowserEmptyFileList.setVisibility(View.VISIBLE);
        }
        else
        {
        	m_textViewFileBrowserEmptyFileList.setVisibility(View.GONE);
        }
        
        // A "/" is appended except at the root, so the root stays "/" rather than "//". For
        // example, "/sdcard" is stored as "/sdcard/".
        if (filePathName.getPath().equals("/"))
        {
            m_textViewFileBrowserPath.setText("FilePath: /");
            m_charseqFilePath = "/";
        }
        else
        {
            m_textViewFileBrowserPath.setText("FilePath: " + filePathName.getPath() + "/");
            m_charseqFilePath = filePathName.getPath() + "/";
        }

        if (bGoBackToTop)
        {
        	m_listViewFileBrowserList.setSelection(0);
        }
    
        m_fileViewArrayAdapter.notifyDataSetChanged();
        // The result is reset on every refresh, so leaving with Back still returns the last
        // directory shown, with code 1.
        setResult(1, new Intent().setAction((String) m_charseqFilePath));
	}
	
	private void presentDialog(int id)
	{
		// showDialog builds a dialog through onCreateDialog only the first time its id is used,
		// and runs onPrepareDialog every time.
		showDialog(id);
	}
}
