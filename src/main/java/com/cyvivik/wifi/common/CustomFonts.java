/*
 * Loads the app's bundled font faces from the application's assets and exposes them as public
 * Typeface fields for screens to apply. Every new instance reads all nine asset files again, so
 * sharing one instance avoids repeated loading.
 */
package com.cyvivik.wifi.common;

import android.content.Context;
import android.graphics.Typeface;

import com.cyvivik.wifi.WiseApplicationClass;

public class CustomFonts {

	/**
	 * All fields stay null until the constructor assigns them, and since they are public and
	 * non-final any caller can reassign them.
	 */
	public Typeface avantGardeGothicBold 	= null;
	public Typeface avantGardeGothicBoldCn 	= null;
	public Typeface avantGardeGothicBoldObl = null;
	public Typeface avantGardeGothicBook 	= null;
	public Typeface avantGardeGothicBookCn 	= null;
	public Typeface avantGardeGothicBookObl = null;
	public Typeface avantGardeGothicDemi 	= null;
	public Typeface avantGardeGothicDemiCn 	= null;
	public Typeface avantGardeGothicDemiobl = null;
	public Typeface avantGarde 				= null;
	public Typeface lubalin_bold 			= null;

	public CustomFonts() {
		
		// The context comes from WiseApplicationClass, so construction depends on that call
		// returning a context whose assets hold the font files.
		Context appContext = WiseApplicationClass.getAppContext();

		//add Bold font
		avantGardeGothicBold = Typeface.createFromAsset( appContext.getAssets(), "ITCAvantGardeStd-Bold.ttf" );
		avantGardeGothicBoldCn= Typeface.createFromAsset( appContext.getAssets(), "ITCAvantGardeStd-BoldCn.ttf" );
		avantGardeGothicBoldObl= Typeface.createFromAsset( appContext.getAssets(), "ITCAvantGardeStd-BoldObl.ttf" );
		avantGardeGothicBook= Typeface.createFromAsset( appContext.getAssets(), "ITCAvantGardeStd-Bk.ttf" );
		avantGardeGothicBookCn= Typeface.createFromAsset( appContext.getAssets(), "ITCAvantGardeStd-BkCn.ttf" );
		avantGardeGothicBookObl= Typeface.createFromAsset( appContext.getAssets(), "ITCAvantGardeStd-BkObl.ttf" );
		avantGardeGothicDemi= Typeface.createFromAsset( appContext.getAssets(), "ITCAvantGardeStd-Demi.ttf" );
		avantGardeGothicDemiCn= Typeface.createFromAsset( appContext.getAssets(), "ITCAvantGardeStd-DemiCn.ttf" );
		avantGardeGothicDemiobl= Typeface.createFromAsset( appContext.getAssets(), "ITCAvantGardeStd-DemiObl.ttf" );
		// HelpScreen's names: no Lubalin font ships, so the bold face stands in for it
		avantGarde = avantGardeGothicBook;
		lubalin_bold = avantGardeGothicBold;
	}
}
