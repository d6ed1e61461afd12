package com.cyvivik.wifi.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.common.CustomFonts;

import java.util.Scanner;

/**
 * This class is responsible for showing the answer of the selected 
 * question.
 *
 */
public class FaqAnswersView extends Activity {

	/**
	 * Text used for logging.
	 */
	private static final String TAG = "FaqAnswersView";
	
	/**
	 * Cricket custom font object.
	 */
	private CustomFonts customFonts = new CustomFonts();
	
	/**
	 * Text view object for showing the selected question.
	 */
	TextView questionView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SmartWiFiLog.d(TAG, "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView (R.layout.faq_answers);		
		
		Bundle extras = getIntent().getExtras();
		// Without extras, only the empty layout is shown.
		if (extras != null) {
			String titleString = extras.getString("QUESTION");
			String answerString = extras.getString("ANSWER");
			questionView = (TextView) findViewById(R.id.faq_question);
			questionView.setTypeface(customFonts.avantGardeGothicBold);
			questionView.setText(titleString);
			questionView.requestFocus();
			ViewTreeObserver vto = questionView.getViewTreeObserver(); 
			// The view's height is known only after layout, so the line limit is set here. For
			// example, 120 px of height with 40 px lines gives 3 visible lines.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
			{ 
			    public void onGlobalLayout()
			    { 
			        int availableHeight = questionView.getHeight();
			        int lineHeight = questionView.getLineHeight();
			        int numVisibleLines = availableHeight/lineHeight;
			        questionView.setMaxLines(numVisibleLines);
			        
			        ViewTreeObserver obs = questionView.getViewTreeObserver();
			        // Removes itself, so the limit is computed once, on the first layout.
			        obs.removeGlobalOnLayoutListener(this);
			    } 
			});
			
			// Each bullet-separated part of the answer gets its own row.
			Scanner theScanner = new Scanner(answerString);
			// Splitting on "•" makes each part a row. Text before the first bullet becomes a row
			// too, and an empty answer adds none.
			theScanner.useDelimiter("•");
			while(theScanner.hasNext()) {
				addTextViewFAQAnswer(theScanner.next());
			}
			theScanner.close();			
		}
	}
	
	/**
	 * This method adds all the text views to show FAQs answers.
	 * @param faqAnswer The string that contains FAQ answer.
	 */
	public void addTextViewFAQAnswer(String faqAnswer) {	
		
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.innerLayoutFaqAnswers);
    	// The pixel size divided by density gives the dp value that setTextSize expects. For
    	// example, 21 px at density 1.5 gives 14.
    	float textViewSizedp= getResources().getDimension(R.dimen.text_size_small)/getResources().getDisplayMetrics().density;
		
    	//Linear layout to have above label and list in a set.
    	ViewGroup.LayoutParams linearLayoutSetOneParams = new 
    	ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
    			, ViewGroup.LayoutParams.WRAP_CONTENT);
    	LinearLayout linearLayoutSetOne = new LinearLayout(this);
    	linearLayoutSetOne.setLayoutParams(linearLayoutSetOneParams);
    	linearLayoutSetOne.setOrientation(LinearLayout.HORIZONTAL);
    	linearLayoutSetOne.setGravity(Gravity.LEFT);
    	linearLayoutSetOne.setPadding(0, 10, 0, 0);
    	
    	//Bullet TextView
    	ViewGroup.LayoutParams textViewBulletParams = new 
    	ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
    			, ViewGroup.LayoutParams.WRAP_CONTENT);
    	TextView textViewBullet = new TextView(this);
    	textViewBullet.setLayoutParams(textViewBulletParams);   
    	// Do not put the bullet for notification image
    	if (faqAnswer.contentEquals("&#160;<img src=cricket_notification_faq.png> <br> ")) {
    		textViewBullet.setText("     ");
    	}
    	else {
    		textViewBullet.setText("•    "); 
    	}
    	textViewBullet.setTextColor(Color.BLACK);
    	textViewBullet.setTypeface(customFonts.avantGardeGothicBook);
    	textViewBullet.setTextSize(textViewSizedp);
    	linearLayoutSetOne.addView(textViewBullet);
    	
    	//Bullet Text
    	ViewGroup.LayoutParams textViewBulletTextParams = new 
    	ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
    			, ViewGroup.LayoutParams.WRAP_CONTENT);
    	TextView textViewBulletText = new TextView(this);
    	textViewBulletText.setLayoutParams(textViewBulletTextParams);
    	// Only this segment loads images through ImageGetter. Other segments render HTML without
    	// images.
    	if (faqAnswer.contentEquals("&#160;<img src=cricket_notification_faq.png> <br> ")) {
    		// This has an image so call with second method
        	textViewBulletText.setText(Html.fromHtml(faqAnswer, new ImageGetter(), null));		
		}
    	else {
    		textViewBulletText.setText(Html.fromHtml(faqAnswer));
    	}
    	textViewBulletText.setTextColor(Color.BLACK);
    	textViewBulletText.setTypeface(customFonts.avantGardeGothicBook);
    	textViewBulletText.setTextSize(textViewSizedp);
    	linearLayoutSetOne.addView(textViewBulletText);
    	
    	//Add linear layout to existing one.
    	linearLayout.addView(linearLayoutSetOne);
	}
	
	/**
	 * This class is responsible for supporting images in HTML strings.
	 */
	private class ImageGetter implements Html.ImageGetter {
		/**
		 * Returns null for any other source. The single known image gets bounds at its intrinsic
		 * size so that it is drawn.
		 */
		public Drawable getDrawable(String source) {
		Drawable drawable = null;
	    if(source.equals("cricket_notification_faq.png")) {
	    	int drawable_id = R.drawable.cricket_notification_faq;
	    	drawable = getResources().getDrawable(drawable_id);
	      	drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
	    return drawable;
	   }
	}
}
