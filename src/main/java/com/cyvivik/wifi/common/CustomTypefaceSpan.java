/*
 * Text span that puts a given Typeface object on the paint, for faces loaded from files rather
 * than named by family.
 */
package com.cyvivik.wifi.common;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

	  private final Typeface customType;

	  public CustomTypefaceSpan(String family, Typeface type) {
	    super(family);
	    customType = type;
	  }

	  /**
	   * Both measuring and drawing set the face, so text is laid out with the same metrics it is
	   * drawn with.
	   */
	  @Override
	  public void updateDrawState(TextPaint ds) {
	    applyCustomTypeFace(ds, customType);
	  }

	  @Override
	  public void updateMeasureState(TextPaint paint) {
	    applyCustomTypeFace(paint, customType);
	  }

	  private static void applyCustomTypeFace(Paint paint, Typeface tf) {
	     paint.setTypeface(tf);
	  }
	}
