/*
 * Runs a five-page swipeable tutorial in portrait with the title bar removed, then hands off to
 * the next setup screen. onCreate builds the pager and its adapter, looks up the indicator dots,
 * arrows and buttons, and installs a page listener whose btnAction call keeps the dots, arrows and
 * Skip/Get Started buttons in step with the selected page. The five fragment classes each inflate
 * one tutorial layout and style its heading with the static font holder that initUI fills, so
 * initUI must run before any page view is created. Both buttons share one listener that records a
 * checkpoint and opens HomeSelect or WiFiSettings depending on whether Wi-Fi is on, then finishes.
 */
package com.cyvivik.wifi.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.common.CustomFonts;
import com.cyvivik.wifi.utils.WiseSharedPrefUtils;

public class TutorialScreen extends FragmentActivity
{
	private ViewPager mViewPager;
	private ViewPagerAdapter viewPageAdapter;
	
	private ImageView imgViewDotOne;
	private ImageView imgViewDotTwo;
	private ImageView imgViewDotThree;
	private ImageView imgViewDotFour;
	private ImageView imgViewDotFive;
	private ImageView imgViewLeftArrow;
	private ImageView imgViewRightArrow;
	private Button buttonSkip;
	private Button buttonGetStarted;
	/**
	 * Static so the static nested fragment classes can reach the fonts; it is null until initUI
	 * assigns it.
	 */
	private static CustomFonts cricketFonts;
	/**
	 * Static and assigned in onCreate; the shared button listener reads it to choose the next
	 * screen.
	 */
	public static WifiManager wifimng;
	private final String TAG = "TutorialScreen";
	
 @Override
 public void onCreate(Bundle savedInstanceState)
 {
  super.onCreate(savedInstanceState);
  // Window features must be requested before setContentView, otherwise the framework throws once
  // content has been added.
  requestWindowFeature(Window.FEATURE_NO_TITLE);
  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  setContentView(R.layout.tutorial);
  wifimng = (WifiManager)getSystemService(WIFI_SERVICE);
  // setUpView runs initUI, which looks up the indicator views, so the listener installed by setTab
  // only ever sees non-null views.
  setUpView();
  setTab();
 }

 private void setUpView()
 {
  mViewPager = (ViewPager) findViewById(R.id.viewPager);
  // FragmentPagerAdapter keeps each page fragment it creates in the fragment manager and calls
  // getItem only for a position it has not built yet.
  viewPageAdapter = new ViewPagerAdapter(getApplicationContext(),getSupportFragmentManager());
  mViewPager.setAdapter(viewPageAdapter);
  // Configure the viewpager
  mViewPager.setCurrentItem(0);
  initUI();
 }

 private void setTab()
 {
  // Only onPageSelected does work; the indicators change when a page is selected, not while it is
  // being dragged.
  mViewPager.setOnPageChangeListener(new OnPageChangeListener()
  {

   @Override
   public void onPageSelected(int position)
   {
    // Update the page indicators for the selected page
    btnAction(position);
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
   {
   }

   @Override
   public void onPageScrollStateChanged(int state)
   {
   }
  });
 }

 /**
  * Fills the dot for the selected position (0 to 4) and hollows the other four, then adjusts
  * arrows and buttons. Position 0 hides the left arrow, 1 shows it, 3 shows the right arrow and
  * swaps Get Started for Skip, and 4 hides the right arrow and swaps Skip for Get Started.
  * Position 2 changes only the dots, so arrows and buttons keep whatever the previous page set;
  * for example, swiping from 3 to 2 leaves Skip visible.
  */
 private void btnAction(int action)
 {
  switch (action)
  {
  	case 0:
  		setImage(imgViewDotOne,R.drawable.dot);
        setImage(imgViewDotTwo,R.drawable.hollow_dot);
        setImage(imgViewDotThree,R.drawable.hollow_dot);
        setImage(imgViewDotFour,R.drawable.hollow_dot);
        setImage(imgViewDotFive,R.drawable.hollow_dot);
        imgViewLeftArrow.setVisibility(View.INVISIBLE);
  		break;
  		
  	case 1:
  		setImage(imgViewDotTwo,R.drawable.dot);
        setImage(imgViewDotOne,R.drawable.hollow_dot);
        setImage(imgViewDotThree,R.drawable.hollow_dot);
        setImage(imgViewDotFour,R.drawable.hollow_dot);
        setImage(imgViewDotFive,R.drawable.hollow_dot);
        imgViewLeftArrow.setVisibility(View.VISIBLE);
  		break;
  	case 2:
  		setImage(imgViewDotThree,R.drawable.dot);
        setImage(imgViewDotOne,R.drawable.hollow_dot);
        setImage(imgViewDotTwo,R.drawable.hollow_dot);
        setImage(imgViewDotFour,R.drawable.hollow_dot);
        setImage(imgViewDotFive,R.drawable.hollow_dot);
  		break;
  	case 3:
  		setImage(imgViewDotFour,R.drawable.dot);
        setImage(imgViewDotOne,R.drawable.hollow_dot);
        setImage(imgViewDotTwo,R.drawable.hollow_dot);
        setImage(imgViewDotThree,R.drawable.hollow_dot);
        setImage(imgViewDotFive,R.drawable.hollow_dot);
        imgViewRightArrow.setVisibility(View.VISIBLE);
        buttonGetStarted.setVisibility(View.GONE);
        buttonSkip.setVisibility(View.VISIBLE);
  		break;
  	case 4:
  		setImage(imgViewDotFive,R.drawable.dot);
        setImage(imgViewDotOne,R.drawable.hollow_dot);
        setImage(imgViewDotTwo,R.drawable.hollow_dot);
        setImage(imgViewDotThree,R.drawable.hollow_dot);
        setImage(imgViewDotFour,R.drawable.hollow_dot);
        imgViewRightArrow.setVisibility(View.INVISIBLE);
        buttonSkip.setVisibility(View.GONE);
        buttonGetStarted.setVisibility(View.VISIBLE);
  }
 }
 
 /**
  * The page listener is installed only after setCurrentItem(0), so it never reports the first
  * page; this method therefore sets the page-0 dots and hidden left arrow itself. It also fills
  * cricketFonts, which every page fragment reads when building its view.
  */
 private void initUI(){
    imgViewDotOne = (ImageView)findViewById(R.id.round_one);
    imgViewDotTwo = (ImageView)findViewById(R.id.round_two);
    imgViewDotThree = (ImageView)findViewById(R.id.round_three);
    imgViewDotFour = (ImageView)findViewById(R.id.round_four);
    imgViewDotFive = (ImageView)findViewById(R.id.round_five);
    imgViewLeftArrow = (ImageView)findViewById(R.id.left_arrow);
    imgViewRightArrow = (ImageView)findViewById(R.id.right_arrow);
    buttonSkip = (Button)findViewById(R.id.button_skip);
    buttonGetStarted = (Button)findViewById(R.id.button_get_started);
    
    //set the dot background
    setImage(imgViewDotOne,R.drawable.dot);
    setImage(imgViewDotTwo,R.drawable.hollow_dot);
    setImage(imgViewDotThree,R.drawable.hollow_dot);
    setImage(imgViewDotFour,R.drawable.hollow_dot);
    setImage(imgViewDotFive,R.drawable.hollow_dot);
    imgViewLeftArrow.setVisibility(View.INVISIBLE);
    
    //get reference font
	cricketFonts = new CustomFonts();
	    
	//set button text with reference font
    buttonSkip.setTypeface(cricketFonts.avantGardeGothicDemi);
    buttonGetStarted.setTypeface(cricketFonts.avantGardeGothicDemi);
    
    //set listener
    buttonSkip.setOnClickListener(skipBtnListener);
    // Both buttons share one listener, so Skip and Get Started lead to the same next screen.
    buttonGetStarted.setOnClickListener(skipBtnListener);
 }
 
 /**
  * The drawable becomes the view's background, not its image source.
  */
 private void setImage(ImageView img, final int resource)
 {
	 img.setBackgroundResource(resource);
 }
 
 public class ViewPagerAdapter extends FragmentPagerAdapter
 {
  /**
   * Page count; getItem's switch must cover every position from 0 to totalPage - 1.
   */
  public static final int totalPage = 5;
  private Context _context;

  public ViewPagerAdapter(Context context, FragmentManager fm)
  {
   super(fm);
   _context = context;
  }

  @Override
  public Fragment getItem(int position)
  {
   // Fallback blank fragment, returned only for a position outside 0 to 4; getCount keeps the
   // pager within that range.
   Fragment f = new Fragment();

   switch (position)
   {
   case 0:
    f = LayoutOne.newInstance(_context);
    break;
   case 1:
    f = LayoutTwo.newInstance(_context);
    break;
   case 2:
	f = LayoutThree.newInstance(_context);
    break;
   case 3:
	f = LayoutFour.newInstance(_context);
    break;
   case 4:
	f = LayoutFive.newInstance(_context);
    break;
   }
   return f;
  }

  @Override
  public int getCount()
  {
   return totalPage;
  }

 }

 public static class LayoutOne extends Fragment
 {
  public static Fragment newInstance(Context context)
  {
   return new LayoutOne();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState)
  {
   ViewGroup root = (ViewGroup) inflater.inflate(R.layout.tutorial_one, null);
   TextView tvFirstTop = (TextView) root.findViewById(R.id.tv_first_top);
   // Reads the static cricketFonts, which holds a value only after TutorialScreen.initUI has run.
   tvFirstTop.setTypeface(cricketFonts.avantGardeGothicBold);
   // Raises the heading above its siblings in drawing order within its parent.
   tvFirstTop.bringToFront();
   return root;
  }
 }
 
 public static class LayoutTwo extends Fragment
 {
  public static Fragment newInstance(Context context)
  {
   return new LayoutTwo();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState)
  {
   ViewGroup root = (ViewGroup) inflater.inflate(R.layout.tutorial_two, null);
   TextView tvSecondTop = (TextView) root.findViewById(R.id.tv_second_top);
   // Same static font dependency as LayoutOne: initUI must already have run.
   tvSecondTop.setTypeface(cricketFonts.avantGardeGothicBold);
   tvSecondTop.bringToFront();
   return root;
  }
 }
 
 public static class LayoutThree extends Fragment
 {
  public static Fragment newInstance(Context context)
  {
   return new LayoutThree();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState)
  {
   ViewGroup root = (ViewGroup) inflater.inflate(R.layout.tutorial_three, null);
   TextView tvThreeTop = (TextView) root.findViewById(R.id.tv_third_top);
   tvThreeTop.setTypeface(cricketFonts.avantGardeGothicBold);
   tvThreeTop.bringToFront();
   return root;
  }
 }
 
 public static class LayoutFour extends Fragment
 {
  public static Fragment newInstance(Context context)
  {
   return new LayoutFour();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState)
  {
   ViewGroup root = (ViewGroup) inflater.inflate(R.layout.tutorial_four, null);
   TextView tvFourthTop = (TextView) root.findViewById(R.id.tv_fourth_top);
   tvFourthTop.setTypeface(cricketFonts.avantGardeGothicBold);
   tvFourthTop.bringToFront();
   return root;
  }
 }
 
 public static class LayoutFive extends Fragment
 {
  public static Fragment newInstance(Context context)
  {
   return new LayoutFive();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState)
  {
   ViewGroup root = (ViewGroup) inflater.inflate(R.layout.tutorial_five, null);
   TextView tvFifthTop = (TextView) root.findViewById(R.id.tv_fifth_top);
   // The last page styles its heading the same way; the Get Started button for this page lives in
   // the activity, not in this layout.
   tvFifthTop.setTypeface(cricketFonts.avantGardeGothicBold);
   tvFifthTop.bringToFront();
   return root;
  }
 }
 
 /**
  * Reads the static wifimng set in onCreate; both possible targets receive DataSaveScreen as
  * hotspotSetupDestination.
  */
 private View.OnClickListener skipBtnListener = new View.OnClickListener() {
	public void onClick(View v) {
		//save as welcome screen as shown
		WiseSharedPrefUtils.setWelcomeCheckpoint(getApplicationContext(), 1);
	    
	    //launch HomeSelect if wifi is already enabled, otherwise the WiFi settings screen
	    if (wifimng.isWifiEnabled()) {
	    	Intent intent = new Intent(v.getContext(),HomeSelect.class);
			// A Class object is Serializable, so it travels as a serializable extra; WiFiSettings
			// reads it back with getSerializableExtra and forwards it to HomeSelect.
			intent.putExtra("hotspotSetupDestination", DataSaveScreen.class);
	    	startActivity(intent);
	    }
	    else {
	    	Intent wifisettings = new Intent(v.getContext(),WiFiSettings.class);
	    	// Inside this anonymous listener, getClass() is the listener's own class, whose name
	    	// is nested under TutorialScreen. WiFiSettings' contains("TutorialScreen") check
	    	// therefore still matches and routes on to HomeSelect once Wi-Fi is on.
	    	wifisettings.putExtra("FROM_ACTIVITY", getClass().getName());
			wifisettings.putExtra("hotspotSetupDestination", DataSaveScreen.class);
			startActivity(wifisettings);
	    }
	    
	    // Finishing after either launch removes the tutorial from the back stack, so it cannot be
	    // returned to.
	    finish();
	}
};

 //Swallow the back key
 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
 	
	 	// Returning true consumes the back press, so the tutorial can only be left through the
	 	// Skip or Get Started buttons.
	 	if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
	 
	    return super.onKeyDown(keyCode, event);
 }
}
