/*
 * Drives a screen that shows the current Wi-Fi connection, a display-only bar for the Wi-Fi share
 * of recorded data usage, and a three-stop seek bar whose position is stored as a connection level
 * of 0, 1 or 2 through WiseContentManager. onCreate binds views and fonts, starts WiseWiFiService
 * on a background thread when it is not already running, wires the seek bar's snapping, and
 * publishes this instance and a main-thread Handler in public static fields. setScreenValues is
 * the one redraw path. onResume calls it only once the latest terms are accepted; otherwise it
 * opens TermsAndCondition and finishes.
 */
package com.cyvivik.wifi.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyvivik.wifi.DataUsageRecorder;
import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.common.CustomFonts;
import com.cyvivik.wifi.database.WiseContentManager;
import com.cyvivik.wifi.utils.EulaUtils;
import com.cyvivik.wifi.utils.ServiceUtils;
import com.cyvivik.wifi.utils.WiseUtility;

import org.jsoup.helper.StringUtil;

public class Startup extends Activity implements View.OnClickListener{

    private static final String TAG = "Auto Connect";
    private ToggleButton toggleConnect = null;
    private TextView wifiTitle = null;
    private TextView startupBodyText1 = null;
    TextView bodyText2 = null;
    private TextView noneText  = null;
    private TextView aLittleText  = null;
    private TextView aLotText   = null;
    private Button helpButton = null;
    private Button doneButton = null;
    private TextView extraNote = null;
    private TextView freeNote1 = null;
    private TextView freeNote2 = null;
    private Boolean clickReady = true;
    /**
     * Progress the thumb was released at. It is compared with oldSeek, the stop the thumb rested
     * on before the drag, to tell whether the drag went forward or back.
     */
    private int currentSeek = 0;
    private int oldSeek = 0;
    private static int WEB_VIEW_MENU_ID = Menu.FIRST + 1;
    private static boolean m_bWebViewMenuAdded = false;
    private static WiseApplicationClass mAppClsObj = null;
    /**
     * Refers to the same instance as myRef. Both are set together in onCreate and cleared together
     * in onDestroy, and the UPDATE_MANAGE_SCREEN_UI handler redraws only while this one is
     * non-null.
     */
    public static Startup myref = null ;
    private SeekBar seekBar;
    private SeekBar tugOfWar;
    private CustomFonts startupFonts = null;
    private TextView wifiConnectTitle = null;
    public static WifiManager m_wifimng;
    private WiseContentManager contentManager = new WiseContentManager();
	private static int HIDDEN  = View.INVISIBLE;
	private static int VISIBLE = View.VISIBLE;


	public static Startup myRef = null;
	public static Handler uiHandler = null;

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppClsObj = (WiseApplicationClass)getApplication();
	
        startupFonts = new CustomFonts();
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.startup_screen);
        // Initialised before setScreenValues and the seek-bar listener run, because both read or
        // write the connection level through it.
        contentManager.init(getApplicationContext());
        
        //Progress Bars
         seekBar = (SeekBar) findViewById(R.id.dataSeekBar);
         tugOfWar = (SeekBar) findViewById(R.id.tugOfWar);
        // the usage bar is display only, so all touches are consumed
        tugOfWar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
            	return true; 
            }
        });
        
        wifiTitle = (TextView)findViewById(R.id.startupTitle);
        wifiTitle.setTypeface(startupFonts.avantGardeGothicBold);
        wifiConnectTitle = (TextView)findViewById(R.id.wifiConnectTitle);
        wifiConnectTitle.setTypeface(startupFonts.avantGardeGothicBold);
        startupBodyText1 = (TextView)findViewById(R.id.startupBodyText1);
        startupBodyText1.setTypeface(startupFonts.avantGardeGothicBold);
        startupBodyText1.setIncludeFontPadding(false);
        noneText = (TextView)findViewById(R.id.noneText); //Demi
        aLittleText = (TextView)findViewById(R.id.saveLittleText);
        aLotText  = (TextView)findViewById(R.id.saveaLotText);

        TextView freeWifi = (TextView)this.findViewById(R.id.freewifi);//Book
        TextView highSpeed = (TextView)this.findViewById(R.id.highspeed);//Book

        noneText.setTypeface(startupFonts.avantGardeGothicDemi);
        aLittleText.setTypeface(startupFonts.avantGardeGothicDemi);
        aLotText.setTypeface(startupFonts.avantGardeGothicDemi);
        freeWifi.setTypeface(startupFonts.avantGardeGothicBook);
        highSpeed.setTypeface(startupFonts.avantGardeGothicBook);

        bodyText2 = (TextView)this.findViewById(R.id.bodyText2);
        bodyText2.setTypeface(startupFonts.avantGardeGothicBook);
        TextView bodyText3 = (TextView)this.findViewById(R.id.bodyText3);
        bodyText3.setTypeface(startupFonts.avantGardeGothicBold);

        Button supportButton = (Button)findViewById(R.id.supportButton);
        supportButton.setOnClickListener(this);
        supportButton.setTypeface(startupFonts.avantGardeGothicDemi);
        
        Button myHotspotsButton = (Button)findViewById(R.id.myHotSpotsButton);
        myHotspotsButton.setOnClickListener(this);
        myHotspotsButton.setTypeface(startupFonts.avantGardeGothicDemi);
        // Starting the service here does not wait for it, so setScreenValues may find no service
        // yet and skip the usage bar on its first pass.
        startWiseService();

        // Runs only after every view above is found, since it writes to the titles, seek bar,
        // usage bar and labels without null checks.
        setScreenValues();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
		    // Example: resting at 0 and released at 10 goes forward to 15; resting at 15 and
		    // released at 22 goes forward to 30; resting at 30 and released at 20 goes back to 15;
		    // resting at 15 and released at 7 goes back to 0. The chosen label is drawn bold and
		    // the other two demi.
		    public void onStopTrackingTouch(SeekBar seekBar)
		    {
			    // snap the thumb to one of the three levels: 0, 15 or 30
			    if(currentSeek >= oldSeek) // seek bar moved forward.
			    {
			        if(currentSeek <= 15)
			        {
				        seekBar.setProgress(15);
				        oldSeek = 15;
				        noneText.setTypeface(startupFonts.avantGardeGothicDemi);
				        aLittleText.setTypeface(startupFonts.avantGardeGothicBold);
				        aLotText.setTypeface(startupFonts.avantGardeGothicDemi);				        
			        }
			        else if(currentSeek > 15)
			        {
				        seekBar.setProgress(30);
				        oldSeek = 30;
				        noneText.setTypeface(startupFonts.avantGardeGothicDemi);
				        aLittleText.setTypeface(startupFonts.avantGardeGothicDemi);
				        aLotText.setTypeface(startupFonts.avantGardeGothicBold);
				        
			        }
			    }
			    else if(currentSeek <= oldSeek) // seek bar moved back.
			    {
			        if(currentSeek < 15)
			        {
				        seekBar.setProgress(0);
				        oldSeek = 0;
				        noneText.setTypeface(startupFonts.avantGardeGothicBold);
				        aLittleText.setTypeface(startupFonts.avantGardeGothicDemi);
				        aLotText.setTypeface(startupFonts.avantGardeGothicDemi);

			        }
			        else if(currentSeek < 30 && currentSeek > 15)
			        {
				        seekBar.setProgress(15);
				        oldSeek = 15;
				        noneText.setTypeface(startupFonts.avantGardeGothicDemi);
				        aLittleText.setTypeface(startupFonts.avantGardeGothicBold);
				        aLotText.setTypeface(startupFonts.avantGardeGothicDemi);

			        }
			    }
			    
			    // Maps the snapped position to the stored level: 0 to 0, 15 to 1 and 30 to 2, and
			    // shows the matching detail text. Any other position stores nothing.
			    if(seekBar.getProgress() == 0)
			    {
			    	contentManager.setConnectionLevel(0);
			        bodyText2.setText(R.string.none_detail_text);
			    }
			    else if(seekBar.getProgress() == 15)
			    {
			    	contentManager.setConnectionLevel(1);
			        bodyText2.setText(R.string.little_detail_text);
			    }
			    else if(seekBar.getProgress() == 30)
			    {
			    	contentManager.setConnectionLevel(2);
			        bodyText2.setText(R.string.alot_detail_text);
			    }
			    Log.e(TAG, "Connection_Level: "+ contentManager.getConnectionLevel());

			}

		    private int getCurrentSeekItem()
		    {
		        return 0;
		    }

		    public void onStartTrackingTouch(SeekBar seekBar) 
		    {
		    }

		    // SeekBar also calls this for setProgress calls made in code, with fromUser false, so
		    // currentSeek follows both drags and programmatic moves.
		    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
		    {
			    currentSeek = progress;
		    }
         });
        
         myref = myRef = this;
        
	// Created in onCreate on the main thread, so handleMessage runs there and can touch views.
	// Only what value UPDATE_MANAGE_SCREEN_UI redraws the screen. Both inner branches do the same
	// thing, and every other value is ignored.
	uiHandler = new Handler() {
	    	
	    	@Override
	    	public void handleMessage(Message msg) {
	       	
	    	if (msg != null) {
	    		switch(msg.what)
	    		{
	    		case WiseUtility.UPDATE_MANAGE_SCREEN_UI:
	    			if (myref != null) {
	    				if (wifiConnectTitle  != null) {
	    					setScreenValues();
	    				} else {
	    					setScreenValues();
	    				}
	    			}
	    			break;
	    		default:
	    			break;
	    		}
	    	}
     	}
	 };
    }


    @Override
    public void onResume() {
        super.onResume();
        
        SmartWiFiLog.d(TAG, "inresume");

        // Until the latest terms are accepted, the user is sent to TermsAndCondition, and finish
        // removes this screen so Back cannot return to it.
        if (!EulaUtils.isLatestTermsAccepted(getApplicationContext())) {
            Intent termsScreen = new Intent(getBaseContext(), TermsAndCondition.class);
            startActivity(termsScreen);
            finish();
        } else {
            // Redraws on every return to the screen, so usage, level and connection name pick up
            // changes made while it was hidden.
            setScreenValues();
        }
        
    }
    
    @Override
    protected void onDestroy() {
        // A newer Startup may already have replaced the static references. Clearing them only when
        // they point here keeps that newer instance's handler working.
        if (myRef == this) {
            if (uiHandler != null) {
                // Passing null drops every pending message and callback, so nothing queued runs
                // against this destroyed screen.
                uiHandler.removeCallbacksAndMessages(null);
            }
            uiHandler = null;
            myref = myRef = null;
        }
        super.onDestroy();
    }

    /**
     * Rebuilds every value shown on screen. It is called from onCreate, onResume and the
     * UPDATE_MANAGE_SCREEN_UI message.
     */
    public void setScreenValues()
    {
        SmartWiFiLog.d(TAG, "In setScreen");
        DataUsageRecorder.resetDataUsageAtEndOFCycle();

        WiseWiFiService wiseService = WiseWiFiService.getWiseService();
        if(null != wiseService) {
	
            // Each counter that reads zero falls back on its own to the value last saved under
            // SETTINGS_VALUES. That saved value is itself zero when it was never written.
            float cumulativeWifiDataUsage = DataUsageRecorder.getCumulativeWifiDataUsage();
	
            float cumulativeCellularDataUsage = DataUsageRecorder.getCumulativeCellularDataUsage();
	
            SharedPreferences settings = null;
            float wififrompreference = 0;
            float cellularfrompreference = 0;
	
            // Preferences read through the service's context resolve to the same app-private file
            // as they would through this activity.
            settings = wiseService.getSharedPreferences("SETTINGS_VALUES", MODE_PRIVATE);
            wififrompreference = settings.getFloat("DataUsage", 0F);
            cellularfrompreference = settings.getFloat("DataUsageNonWifi", 0F);
	
            if(cumulativeCellularDataUsage == 0)
                cumulativeCellularDataUsage = cellularfrompreference;
	
            if(cumulativeWifiDataUsage == 0)
                cumulativeWifiDataUsage = wififrompreference;
	
            float total = cumulativeWifiDataUsage + cumulativeCellularDataUsage;
	
            SmartWiFiLog.e(TAG, "Cumulative Wifi usage" + Float.toString(cumulativeWifiDataUsage));
            SmartWiFiLog.e(TAG, "Cumulative Wifi usage preference" + Float.toString(wififrompreference));
	
            SmartWiFiLog.e(TAG, "Cumulative cellular usage" + Float.toString(cumulativeCellularDataUsage));
            SmartWiFiLog.e(TAG, "Cumulative cellular usage preference" + Float.toString(cellularfrompreference));
	
            SmartWiFiLog.e(TAG, "total Usage : " + total);

            // Wi-Fi share of total usage as a rounded percentage. For example, 300 Wi-Fi and 100
            // cellular give 300/400 = 0.75, so 75. When both are zero, 0/0 is NaN and Math.round
            // returns 0, leaving the bar empty.
            int wifiPercent = Math.round((cumulativeWifiDataUsage/total) * 100.0F);

            SmartWiFiLog.e(TAG, "wifiPercent : " + wifiPercent);
            tugOfWar.setProgress(wifiPercent);
        }

        // Mirrors the stored level onto the seek bar and labels. A level other than 0, 1 or 2
        // leaves them as they were.
        if(contentManager.getConnectionLevel() == 0)
        {
            seekBar.setProgress(0);
            noneText.setTypeface(startupFonts.avantGardeGothicBold);
            aLittleText.setTypeface(startupFonts.avantGardeGothicDemi);
            aLotText.setTypeface(startupFonts.avantGardeGothicDemi);
            bodyText2.setText(R.string.none_detail_text);

        }
        else if(contentManager.getConnectionLevel() == 1)
        {
            seekBar.setProgress(15);
            noneText.setTypeface(startupFonts.avantGardeGothicDemi);
            aLittleText.setTypeface(startupFonts.avantGardeGothicBold);
            aLotText.setTypeface(startupFonts.avantGardeGothicDemi);
            bodyText2.setText(R.string.little_detail_text);

        }
        else if(contentManager.getConnectionLevel() == 2)
        {
            seekBar.setProgress(30);
            bodyText2.setText(R.string.alot_detail_text);
            noneText.setTypeface(startupFonts.avantGardeGothicDemi);
            aLittleText.setTypeface(startupFonts.avantGardeGothicDemi);
            aLotText.setTypeface(startupFonts.avantGardeGothicBold);

        }
        // Re-synchronises both trackers with the stop now shown, so the next drag's
        // forward-or-back test starts from where the thumb sits.
        currentSeek = oldSeek = seekBar.getProgress();

       // getCurrentSsid starts from null and keeps it when Wi-Fi is not connected or its SSID is
       // blank.
       String name = getCurrentSsid(getApplicationContext());
        if(name == null)
        {
            wifiConnectTitle.setText("Not Connected");
            wifiTitle.setText("Wi-Fi Not Connected");
        }
        else {
            wifiConnectTitle.setText("Connected to: " + name);
            wifiTitle.setText("Wi-Fi Connected");
        }


    }


    /**
     * Takes the SSID only when the Wi-Fi network is connected and reports a non-blank SSID;
     * jsoup's isBlank treats null, empty and whitespace-only names as blank. In every other case
     * null is passed to RemoveQuotes.
     */
    public static String getCurrentSsid(Context context) {
        String ssid = null;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.isConnected()) {
                WifiManager wifiManager = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (connectionInfo != null && !StringUtil.isBlank(connectionInfo.getSSID())) {
                    ssid = connectionInfo.getSSID();
                }
            }
        }
        return WiseUtility.RemoveQuotes(ssid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.supportButton:
                startActivity(new Intent(this, SupportScreen.class));
                break;
            case R.id.myHotSpotsButton:
                Intent i = new Intent(this, MyHotspots.class);
                // With CLEAR_TOP, if MyHotspots is already in the task, the activities above it
                // are finished instead of a new copy being stacked on top.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;
            default:
                break;
        }

    }

    /**
     * Compares the fully qualified class name against every running service the system reports;
     * MAX_VALUE puts no cap on the list.
     */
    private boolean isWiseServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    private void startWiseService() {
        boolean isRunning = isWiseServiceRunning(WiseWiFiService.class);
        SmartWiFiLog.e(TAG, " IS WISE SERVICE ALREADY RUNNING : " + isRunning);
        if(!isRunning) {
            // The start runs on a new thread after a 10 ms pause, so onCreate returns without
            // waiting. An interrupted pause is logged and the start still happens.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ie) {
                        SmartWiFiLog.e(TAG, "onCreate: " + ie.getMessage(), ie);
                    }
                    ServiceUtils.startServices(getApplicationContext(), false);
                }
            }).start();
        }
    }
}
