/*
 * Applies one of eight Montserrat typefaces to every text view under a given view. The typefaces
 * are loaded once from the app's assets and kept in static fields. The public entry point loads
 * them when any is missing, then walks the view tree recursively through processViewGroup. Each
 * text view gets a weight chosen from a keyword in its string tag, falling back to the regular
 * face.
 */
package com.payu.payuui;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

public class FontUtils {
	/**
	 * Shared by all calls; a null in any of these fields makes the next public call try loading
	 * all eight faces again.
	 */
	private static Typeface fontStyleBlack;
	private static Typeface fontStyleBold;
	private static Typeface fontStyleExtraBold;
	private static Typeface fontStyleHairline;
	private static Typeface fontStyleLight;
	private static Typeface fontStyleRegular;
	private static Typeface fontStyleSemiBold;
	private static Typeface fontStyleUltraLight;

	/**
	 * Visits the first size children. An EditText resolves to the TextView overload and a
	 * NumberPicker to the ViewGroup overload, so a picker is walked like any other container and
	 * nested groups recurse to any depth.
	 */
	private static void processViewGroup(ViewGroup container, int size) {
		for (int i = 0; i < size; i++) {
			final View child = container.getChildAt(i);
			if (child instanceof TextView) {
				setCustomFont((TextView) child);
			} else if (child instanceof EditText) {
				setCustomFont((EditText) child);
			} else if (child instanceof NumberPicker) {
				setCustomFont((NumberPicker) child);
			} else if (child instanceof ViewGroup)
				setCustomFont((ViewGroup) child);
		}
	}

	public static void setCustomFont(View view, AssetManager assets) {
		if (fontStyleBlack == null || fontStyleBold == null || fontStyleExtraBold == null
				|| fontStyleHairline == null || fontStyleLight == null || fontStyleRegular == null
				|| fontStyleSemiBold == null || fontStyleUltraLight == null) {
			// If one asset fails to load, the faces created before it keep their values and the
			// rest stay null, so the next call retries the whole set.
			try {
				fontStyleBlack = Typeface.createFromAsset(assets,"fonts/Montserrat-Black.otf");
				fontStyleBold = Typeface
						.createFromAsset(assets,"fonts/Montserrat-Bold.otf");
				fontStyleExtraBold = Typeface.createFromAsset(
						assets,"fonts/Montserrat-ExtraBold.otf");
				fontStyleHairline = Typeface.createFromAsset(
						assets,"fonts/Montserrat-Hairline.otf");
				fontStyleLight = Typeface
						.createFromAsset(assets,"fonts/Montserrat-Light.otf");
				fontStyleRegular = Typeface.createFromAsset(
						assets,"fonts/Montserrat-Regular.otf");
				fontStyleSemiBold = Typeface.createFromAsset(
						assets,"fonts/Montserrat-SemiBold.otf");
				fontStyleUltraLight = Typeface.createFromAsset(
						assets,"fonts/Montserrat-UltraLight.otf");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Views that are neither a group nor a text view are left unchanged.
		if (view instanceof ViewGroup)
			FontUtils.setCustomFont((ViewGroup) view);
		else if (view instanceof TextView)
			FontUtils.setCustomFont((TextView) view);
		else if (view instanceof EditText)
			FontUtils.setCustomFont((EditText) view);

	}

	private static void setCustomFont(ViewGroup rootViewGroup) {
		final int ChildCount = rootViewGroup.getChildCount();
		processViewGroup(rootViewGroup, ChildCount);
	}

	/**
	 * Tags are matched by substring. For example "semibold_title" contains "bold" but hits the
	 * semibold branch first. A tag with no keyword, a non-string tag or no tag gets the regular
	 * face.
	 */
	private static void setCustomFont(TextView textView) {
		final Object o = textView.getTag();
		if (o instanceof String) {
			// More specific tags are checked before the ones they contain
			if (((String) o).contains("black")) {
				textView.setTypeface(fontStyleBlack);
				return;
			} else if (((String) o).contains("extrabold")) {
				textView.setTypeface(fontStyleExtraBold);
				return;
			} else if (((String) o).contains("semibold")) {
				textView.setTypeface(fontStyleSemiBold);
				return;
			} else if (((String) o).contains("bold")) {
				textView.setTypeface(fontStyleBold);
				return;
			} else if (((String) o).contains("hairline")) {
				textView.setTypeface(fontStyleHairline);
				return;
			} else if (((String) o).contains("ultralight")) {
				textView.setTypeface(fontStyleUltraLight);
				return;
			} else if (((String) o).contains("light")) {
				textView.setTypeface(fontStyleLight);
				return;
			} else if (((String) o).contains("regular")) {
				textView.setTypeface(fontStyleRegular);
				return;
			}
		}
		textView.setTypeface(fontStyleRegular);
	}
}
