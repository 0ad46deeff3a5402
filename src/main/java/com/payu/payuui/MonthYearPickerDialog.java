/*
 * Shows a dialog with a month wheel and a year wheel, starting at the current month and year, and
 * hands the chosen pair to a DatePickerDialog.OnDateSetListener when OK is pressed. setListener
 * must be called before OK is pressed, because the click handler calls the listener directly. The
 * wheel listeners keep the choice from moving before the current month while the current year is
 * selected.
 */
package com.payu.payuui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;
import java.util.Calendar;

public class MonthYearPickerDialog extends DialogFragment {
	private static final int MAX_YEAR = 2099;
	private DatePickerDialog.OnDateSetListener listener;

	/**
	 *  Current month and year, the earliest selectable date
	 */
	int currentMonth = 0;
	int currentYear = 0;

	/**
	 * To set Divider (-----) line color on picker
	 */
	private void setDividerColor(NumberPicker picker) {
		// Finds NumberPicker's private divider field by name through reflection. If no field has
		// that name nothing changes, and the loop stops after the first match.
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					pf.set(picker, getResources().getDrawable(R.color.app_color));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} 
				catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} 
				catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		/*create Material Style Dialog*/
		final AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(
				getActivity());

		/*need to access Layout Inflater*/
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();

		final Calendar c = Calendar.getInstance();
		final View dialog =layoutInflater.inflate(R.layout.date_picker_dialog,null);
		final NumberPicker monthPicker = (NumberPicker) dialog.findViewById(R.id.picker_month);
		final NumberPicker yearPicker = (NumberPicker) dialog.findViewById(R.id.picker_year);

		setDividerColor(monthPicker);
		setDividerColor(yearPicker);

		// Treats the picker's first child as its text field and blocks focus and typing, so values
		// change only by scrolling.
		EditText monthp = ((EditText) monthPicker.getChildAt(0));
		monthp.setFocusable(false);
		monthp.setInputType(InputType.TYPE_NULL);

		EditText yearp = ((EditText) yearPicker.getChildAt(0));
		yearp.setFocusable(false);
		yearp.setInputType(InputType.TYPE_NULL);

		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		// Calendar months are zero-based, so March gives 2 and the wheel shows 3.
		monthPicker.setValue(c.get(Calendar.MONTH) + 1);

		final int year =  c.get(Calendar.YEAR);
		// Years run from the current one to MAX_YEAR, so past years are never offered.
		yearPicker.setMinValue(year);
		yearPicker.setMaxValue(MAX_YEAR);
		yearPicker.setValue(year);
		/*adapting XML to View*/
		mAlertDialogBuilder.setView(dialog).
				setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The month goes in the listener's month argument and the year in its
						// day-of-month argument, with 0 in the year argument, so the receiver must
						// read them from those slots.
						listener.onDateSet(null, 0, monthPicker.getValue(), yearPicker.getValue());

					}
				})

				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								MonthYearPickerDialog.this.getDialog().cancel();
							}
						}
				);

		/*Creating Dialog*/
		AlertDialog alertDialog = mAlertDialogBuilder.create();

		Button sendButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		Button cancelButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

		// getButton can return null before the dialog's buttons are built, hence the checks.
		if(sendButton != null)
			sendButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_light_color));
		if(cancelButton != null)
			cancelButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_color));

		currentMonth = c.get(Calendar.MONTH) + 1;
		currentYear = c.get(Calendar.YEAR);



		/*Listener for month picker*/
		monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				// Only the snap-back branch changes anything. With March as the current month and
				// the current year selected, scrolling to January puts the wheel back on March.
				if(newVal > currentMonth &&  currentYear <= yearPicker.getValue())
				{ 
					monthPicker.setValue(newVal);
				}
				else if(newVal < currentMonth && currentYear == yearPicker.getValue()) {
					monthPicker.setValue(currentMonth);
				}
			}
		});


		/*Listener for year picker*/
		yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				// Going back to the current year resets the month to the current one, so a
				// November picked in a later year does not stay selected once the current year is
				// chosen again.
				if(newVal == currentYear) {
					monthPicker.setValue(currentMonth);
				}
			}
		});

		return mAlertDialogBuilder.create();
	}

	/*set listener method for interface date.onDateSet*/
	public void setListener(DatePickerDialog.OnDateSetListener listener)
	{
		this.listener=listener;
	}

}
