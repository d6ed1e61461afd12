/*
 * Shows the user's saved hotspots in a list that is reloaded off the UI thread each time the
 * activity resumes. onCreate builds the views and fonts, initialises the WiseContentManager and
 * attaches an empty adapter. onResume starts a MyHotspotsRefreshTask, which reads all hotspots in
 * the background, then refills and sorts the adapter and toggles the progress bar and empty-list
 * text on the UI thread. Tapping a row opens EditMyHotspot with that hotspot as an extra, and the
 * two buttons open the support screen or the home selection flow.
 */
package com.cyvivik.wifi.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.common.CustomFonts;
import com.cyvivik.wifi.common.HotspotLabel;
import com.cyvivik.wifi.database.WiseContentManager;
import com.cyvivik.wifi.model.MyHotSpot;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MyHotspots extends ListActivity implements OnClickListener{
	private static final String TAG = "MyHotspots";
	private CustomFonts customFonts = new CustomFonts();;
	private TextView myHotspotsEmptyText;
	private MyHotspotsListAdapter adapter;
	private WiseContentManager wiseContentManager;
	private ProgressBar loadingProgress;

	// Orders hotspots HOME first, then WORK, then the rest; equal labels sort by display name
	private Comparator<MyHotSpot> myHotSpotComparator = new Comparator<MyHotSpot>() {

		public int compare(MyHotSpot lhs, MyHotSpot rhs) {
			int retVal;
			
			// Equal labels, including two OTHER entries, fall back to comparing display names; two
			// HOME entries named "Cafe" and "Attic" give a positive result, so "Attic" is listed
			// first.
			if (lhs.getHotspotLabel() == rhs.getHotspotLabel()) {
				retVal = lhs.getDisplayName().compareTo(rhs.getDisplayName());
			} else if (lhs.getHotspotLabel() == HotspotLabel.HOME) {
				// lhs is HOME and rhs is not, so lhs sorts earlier.
				retVal = -1;
			} else if (lhs.getHotspotLabel() == HotspotLabel.WORK) {
				// A WORK entry sorts after HOME but before any other label.
				if (rhs.getHotspotLabel() == HotspotLabel.HOME) {
					retVal = 1;
				} else {
					retVal = -1;
				}
			} else {
				// lhs is neither HOME nor WORK here, so it is placed after rhs.
				retVal = 1;
			}
			
			return retVal;
		}

	};


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_hotspots);
		TextView myHotspotsTitle = (TextView) findViewById(R.id.myHotspotsTitle);
		TextView myHotspotsText = (TextView) findViewById(R.id.myHotspotsText);
		myHotspotsEmptyText = (TextView) findViewById(R.id.myHotspotsEmptyText); 
		Button supportButton = (Button) findViewById(R.id.supportButton);
		Button setHomeButton = (Button) findViewById(R.id.setHomeButton);
		loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
		
		myHotspotsTitle.setTypeface(customFonts.avantGardeGothicBold);
		myHotspotsText.setTypeface(customFonts.avantGardeGothicBook);
		myHotspotsEmptyText.setTypeface(customFonts.avantGardeGothicBook);
		supportButton.setTypeface(customFonts.avantGardeGothicDemi);
		setHomeButton.setTypeface(customFonts.avantGardeGothicDemi);
		
		supportButton.setOnClickListener(this);
		setHomeButton.setOnClickListener(this);
		
		// The manager must be initialised here, before onResume launches the task that queries it
		// in the background.
		wiseContentManager = new WiseContentManager();
		wiseContentManager.init(getApplicationContext());
		
		// The adapter starts empty, and rows appear only after the refresh task's onPostExecute
		// fills it.
		adapter = new MyHotspotsListAdapter(this);
		setListAdapter(adapter);
		
	}

	@Override
	protected void onResume() {
		SmartWiFiLog.d(TAG, "Entering onResume");
		super.onResume();
		// Refreshing on every resume, not only on create, reloads the list after returning from
		// the activities this screen launches.
		refreshMyHotspots();
	}
	
	private void refreshMyHotspots(){
		SmartWiFiLog.d(TAG, "Refreshing My Hotspots list entries");
		MyHotspotsRefreshTask queryTask = new MyHotspotsRefreshTask();
		queryTask.execute();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		MyHotSpot myHotSpot = adapter.getItem(position);
		Intent intent = new Intent(this, EditMyHotspot.class);
		// putExtra only accepts this object if MyHotSpot is Serializable or Parcelable.
		intent.putExtra("myHotSpot", myHotSpot);
		startActivity(intent);
	}



	public void onClick(View v) {
		switch (v.getId()){
		case R.id.supportButton:
				Intent supportIntent = new Intent(this, SupportScreen.class);
				startActivity(supportIntent);
			break;
		case R.id.setHomeButton:
			Intent nextActivity = new Intent(this, HomeSelect.class);
			nextActivity.putExtra("generic", true);
			// HomeSelect receives this class under hotspotSetupDestination, together with the
			// generic flag.
			nextActivity.putExtra("hotspotSetupDestination", MyHotspots.class);
			startActivity(nextActivity);
			break;
		}		
	}
	
	private class MyHotspotsListAdapter extends ArrayAdapter<MyHotSpot> {

		public MyHotspotsListAdapter(Context context) {
			// Each row inflates my_hotspots_list_entry, and the base class writes the item's
			// toString into hotspotNameText; getView then overwrites that text with the display
			// name.
			super(context, R.layout.my_hotspots_list_entry, R.id.hotspotNameText, new ArrayList<MyHotSpot>());
		}

		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            
            View view = super.getView(position, convertView, parent);
            
            MyHotSpot myHotSpot = getItem(position);
                     
            TextView hotspotNameText = (TextView)view.findViewById(R.id.hotspotNameText);
            
            hotspotNameText.setTypeface(customFonts.avantGardeGothicBold);
            hotspotNameText.setText(myHotSpot.getDisplayName());
            
            //Based on the hotspot label (home, work, other), add icons for the hotspots
            switch (myHotSpot.getHotspotLabel()){
            
            case HOME:
            	hotspotNameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.network_home_blue, 0, R.drawable.right_arrow, 0);
            	break;
            case WORK:
            	hotspotNameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.business_icon_blue, 0, R.drawable.right_arrow, 0);
            	break;
            case OTHER:
            	hotspotNameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.network_wifi_blue, 0, R.drawable.right_arrow, 0);
            	break;
            default:
            	hotspotNameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.network_wifi_blue, 0, R.drawable.right_arrow, 0);
            }
            
            return view;
		}

	
	}
	
	private class MyHotspotsRefreshTask extends AsyncTask<Void, Void, List<MyHotSpot>> {

		@Override
		protected void onPreExecute() {
			// Hides the empty message before loading so that an earlier "no hotspots" notice is
			// not shown during the query.
			loadingProgress.setVisibility(View.VISIBLE);
			myHotspotsEmptyText.setVisibility(View.GONE);
		}

		@Override
		protected List<MyHotSpot> doInBackground(Void... args) {
		
			// Runs on a worker thread, and only the returned list is handed back to the UI thread.
			return wiseContentManager.getAllMyHotSpots();
		}

		@Override
		protected void onPostExecute(List<MyHotSpot> myHotSpots) {
		
			// Clearing first keeps entries from being duplicated when the task runs again on a
			// later resume.
			adapter.clear();
			
			if (!myHotSpots.isEmpty()){
			
				for (MyHotSpot myHotSpot : myHotSpots) {
					adapter.add(myHotSpot);
				}
				
				// The list is sorted once after all adds, giving HOME, then WORK, then the rest,
				// with names alphabetical within each label.
				adapter.sort(myHotSpotComparator);
			}else{
				myHotspotsEmptyText.setVisibility(View.VISIBLE);
			}
		
			// The spinner is hidden whether or not any hotspots were found.
			loadingProgress.setVisibility(View.GONE);
			
		}
		
	}
	



	
}
