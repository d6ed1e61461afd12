package com.cyvivik.wifi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.common.CustomFonts;

/**
 * This class is responsible for showing the list of Frequently Asked Questions.
 * 
 */
public class FaqListView extends Activity implements
		AdapterView.OnItemClickListener {
	
	/**
	 * Text used for logging 
	 */
	private static final String TAG = "FaqListView";
	
	/**
	 * List Widget to display FAQ items.
	 */
	ListView listView;
	
	/**
	 * List of string of FAQ questions.
	 */
	private String [] questions;
	
	/**
	 * List of string of FAQ Answers.
	 */
	private String [] answers;
	
	/**
	 * Cricket custom font object.
	 */
	private CustomFonts customFonts = new CustomFonts();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SmartWiFiLog.d(TAG, "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView (R.layout.faq_list);
        TextView faqTitle = (TextView)findViewById(R.id.faq_title);
        faqTitle.setTypeface(customFonts.avantGardeGothicBold);
        
		listView = (ListView) findViewById(R.id.faqlist);
		listView.setOnItemClickListener(this);
		// The two arrays are paired by index. The answers array needs at least as many entries as
		// there are questions, because onItemClick reads answers[position].
		questions = getResources().getStringArray(R.array.faq_list_array);
		answers = getResources().getStringArray(R.array.faq_answers_array);

		FaqListAdapter adapter = new FaqListAdapter(this,
				R.layout.faq_list_item, questions);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	/**
	 * This method will launch the selected question on touch event.
	 * @param adapter
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {

		SmartWiFiLog.d(TAG, "onItemClick position:" + position);

		View viewElement = view.findViewById(R.id.faq_item);
		TextView tv = (TextView) viewElement;
		Intent intent = new Intent(getBaseContext(), FaqAnswersView.class);
		// The question is taken from the tapped row's text, and the answer from the array at the
		// same position.
		intent.putExtra("QUESTION",tv.getText());
		intent.putExtra("ANSWER", answers[position]);
		startActivity(intent);
	}

	/**
	 * inner class
	 * 
	 * List Adapter
	 */
	public class FaqListAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		
		/**
		 * List row ID
		 */
		private int resource;
		
		/**
		 * Keeps the given array as it is. The row count and the row text both come from it.
		 */
		public FaqListAdapter(Context context, int resource, String[] string) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.resource = resource;
			this.data = string;
		}

		/**
		 * List of string of FAQ questions 
		 */
		private String[] data;

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			// The id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Rows are recycled, so bindData has to set the text every time. A null entry leaves a
			// reused row's previous text in place.
			if (convertView == null) {
				view = inflater.inflate(resource, parent, false);
			} else {
				view = convertView;
			}
			return bindData(view, position);
		}

		public View bindData(View view, int position) {
			if (data[position] != null) {
				String item = data[position];
				// Set the question.
				View viewElement = view.findViewById(R.id.faq_item);
				TextView tv = (TextView) viewElement;
				tv.setTypeface(customFonts.avantGardeGothicBold);
				tv.setText(item);
			}
			return view;
		}
	}
}
