/*
 * Parses initDateTime to set the start values of the pickers in the inflated layout and shows the
 * dialog with that same string as its title. The positive button reads both pickers and writes the
 * result into the given TextView; the negative button only closes the dialog. Each call builds and
 * shows a new dialog.
 */
package com.tw.prirarel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sz.tongwang.activity.R;

/**
 * Date and time picker dialog (layout common_datetime). It starts at the time given as
 * "yyyy年MM月dd日 HH:mm" and, on OK, writes the choice into a TextView as "yyyy-MM-dd HH:mm",
 * the form the record screens parse.
 */
public class DateTimePickDialogUtil {

	private final Activity activity;
	private final String initDateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		Calendar calendar = Calendar.getInstance();
		// A null or unparseable string leaves the calendar at the current time.
		if (initDateTime != null) {
			try {
				calendar.setTime(new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).parse(initDateTime));
			} catch (ParseException e) {
				// keep the current time
			}
		}
		LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(
				R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
		// No change listener is set; values are only read when the user confirms.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		// 24-hour mode gives hours 0 to 23, matching HH in the output.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		// show() displays the dialog and also returns it to the caller.
		return new AlertDialog.Builder(activity)
				.setTitle(initDateTime)
				.setView(dateTimeLayout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Clearing focus commits a value still being typed into a picker's text
						// field before it is read.
						datePicker.clearFocus();
						timePicker.clearFocus();
						// The picker counts months from 0, hence +1; padding gives "07:05" for
						// hour 7, minute 5.
						inputDate.setText(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
								datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
