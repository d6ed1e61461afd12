/*
 * Shows an HTML log kept in the app's private data directory inside a WebView. From an
 * options-menu item, it copies that log to a new, uniquely named file in external storage and
 * opens a share chooser with a copy attached. saveLogToSdCard and sendLogtoMail each make their
 * own copy, so one tap writes two separate files; only the first reports to the user with Toasts.
 * Both stop early when storage is not mounted, the log is missing, or writing fails, and they
 * close whichever streams are already open.
 */
package com.cyvivik.wifi.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StatisticsView extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "Statisticsview";

    Button buttonback;

    /**
     * Must stay in step with the file URL loaded in onCreate, because both point at the same HTML
     * log.
     */
    public static final String INTERNAL_LOG_PATH = "/data/data/com.cyvivik.wifi/wifi.html";

    public static final String failToWriteToSDCardString = "could not write to SD card";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scrollview);

        WebView wv = (WebView)findViewById(R.id.webview);

        wv.setVerticalScrollBarEnabled(true);
        String path = "file:///data/data/com.cyvivik.wifi/wifi.html";
        SmartWiFiLog.i(TAG,path);
        wv.setWillNotCacheDrawing(true);
        wv.loadUrl(path);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.statisticsmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if(item.getItemId() == R.id.saveToSdCard)
        {
            // Each call makes its own copy, so one tap leaves two files on external storage: one
            // reported by Toast and one attached to the share chooser.
            saveLogToSdCard();
            sendLogtoMail(StatisticsView.this);
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        SmartWiFiLog.i(TAG, "Clicked Event");
    }


    public void saveLogToSdCard()
    {
        String stateStr = Environment.getExternalStorageState();
        // Without mounted external storage, nothing is read or written and the user only sees a
        // Toast.
        if (!stateStr.equals(Environment.MEDIA_MOUNTED)) {
            String msg = "SD card is not mounted";
            SmartWiFiLog.i(TAG,msg);
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            return;
        }

        File internalLogFile = new File(INTERNAL_LOG_PATH);
        FileInputStream fin;
        try {
            fin = new FileInputStream(internalLogFile);
        }
        catch (FileNotFoundException e) {
            String msg = "internal log file not found";
            SmartWiFiLog.i(TAG,msg);
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            SmartWiFiLog.e(TAG, "saveLogToSdCard: " + e.getMessage(), e);
            return;
        }

        File sdCardLogFile;
        FileOutputStream fout;
        try {
            // createTempFile picks a new unique name starting with wifi and ending in .html in the
            // storage root on every call, so earlier copies are never overwritten.
            sdCardLogFile = File.createTempFile("wifi", ".html", Environment.getExternalStorageDirectory());
            fout = new FileOutputStream(sdCardLogFile);
        }
        catch (IOException e) {
            // Only the input stream is open at this point, so it alone is closed.
            try { fin.close(); } catch (IOException ignored) { }
            String msg = failToWriteToSDCardString;
            SmartWiFiLog.i(TAG,msg);
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            SmartWiFiLog.e(TAG, "saveLogToSdCard: " + e.getMessage(), e);
            return;
        }

        byte[] buffer = new byte[1024];
        int len;
        try {
            // Copies in 1 KB chunks until read returns -1 at end of file. An empty log yields an
            // empty copy.
            while ((len = fin.read(buffer)) > 0) {
                fout.write(buffer, 0, len);
            }

            fout.close();
            fin.close();
            if (sdCardLogFile == null) return; // just to get rid of a warning
        }
        catch (IOException e) {
            // Both streams are closed on a copy failure, and the partly written file stays on
            // storage.
            try { fout.close(); } catch (IOException ignored) { }
            try { fin.close(); } catch (IOException ignored) { }
            String msg = failToWriteToSDCardString;
            SmartWiFiLog.i(TAG,msg);
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            SmartWiFiLog.e(TAG, "saveLogToSdCard: " + e.getMessage(), e);
            return;
        }
        // Reports only the file name, not the directory it was written to.
        String msg = "Saved log " + sdCardLogFile.getName() + " to SD Card";
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Repeats the copy done by saveLogToSdCard but reports failures only to the log, with no
     * Toast, before attaching the new copy to a send intent.
     */
    public static void sendLogtoMail(StatisticsView statisticsView)
    {
        String stateStr = Environment.getExternalStorageState();
        if (!stateStr.equals(Environment.MEDIA_MOUNTED)) {
            String msg = "SD card is not mounted";
            SmartWiFiLog.i(TAG,msg);
            return;
        }

        File internalLogFile = new File(INTERNAL_LOG_PATH);
        FileInputStream fin;
        try {
            fin = new FileInputStream(internalLogFile);
        }
        catch (FileNotFoundException e) {
            String msg = "internal log file not found";
            SmartWiFiLog.i(TAG,msg);
            SmartWiFiLog.e(TAG, "sendLogtoMail: " + e.getMessage(), e);
            return;
        }

        File sdCardLogFile;
        FileOutputStream fout;
        try {
            sdCardLogFile = File.createTempFile("wifi", ".html", Environment.getExternalStorageDirectory());
            fout = new FileOutputStream(sdCardLogFile);
        }
        catch (IOException e) {
            try { fin.close(); } catch (IOException ignored) { }
            String msg = failToWriteToSDCardString;
            SmartWiFiLog.i(TAG,msg);
            SmartWiFiLog.e(TAG, "sendLogtoMail: " + e.getMessage(), e);
            return;
        }

        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = fin.read(buffer)) > 0) {
                fout.write(buffer, 0, len);
            }

            fout.close();
            fin.close();
        } catch (IOException e) {
            try { fout.close(); } catch (IOException ignored) { }
            try { fin.close(); } catch (IOException ignored) { }
            String msg = failToWriteToSDCardString;
            SmartWiFiLog.i(TAG,msg);
            SmartWiFiLog.e(TAG, "sendLogtoMail: " + e.getMessage(), e);
            return;
        }
        // The chooser lists apps that accept a text/html share. The subject comes from the logFile
        // string, and the attachment is a file URI to the copy just written.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/html");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,statisticsView.getString(R.string.logFile));
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sdCardLogFile));
        statisticsView.startActivity(Intent.createChooser(sendIntent, "Send email..."));

    }
}
