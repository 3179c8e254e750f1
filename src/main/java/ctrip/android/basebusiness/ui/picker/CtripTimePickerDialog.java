/*
 * Shows a CtripTimePicker inside an AlertDialog, keeps the dialog title in step with the chosen
 * time, and can limit which times can be picked. The constructor inflates the layout, finds the
 * picker and registers this dialog as its change listener. Each change then runs onTimeChanged,
 * which narrows the minute range at the boundary hours and rewrites the title. setTimeRange stores
 * boundary times in the nInitialStart/End fields that onTimeChanged reads later, and may move the
 * initial time into range. The negative button reports the picker's hour and minute to the
 * OnCtripTimeSetListener, and the picker state survives recreation through the saved-instance
 * Bundle.
 */
package ctrip.android.basebusiness.ui.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusinessui.R;

import java.text.DateFormat;
import java.util.Calendar;

public class CtripTimePickerDialog extends AlertDialog implements
		DialogInterface.OnClickListener, CtripTimePicker.OnCtripTimeChangedListener {
	/**
	 * Every PatchProxy.proxy call below reads this field: when a redirect placed here reports
	 * isSupported for that method's id, the method returns at once, with the redirect's result
	 * where it returns a value, and its own body does not run.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	public interface OnCtripTimeSetListener {
		void onTimeSet(CtripTimePicker view, int hourOfDay, int minute);
	}

	private static final String HOUR = "hour";
	private static final String MINUTE = "minute";
	private static final String IS_24_HOUR = "is24hour";

	private final CtripTimePicker mTimePicker;
	private final OnCtripTimeSetListener mCallback;
	private final DateFormat mDateFormat;
	private final Calendar mCalendar;
	/**
	 * These hold the initial time and clock mode. setHourRange and setMinuteRange reset the picker
	 * to them, and setTimeRange may replace the hour and minute with clamped values.
	 */
	int nInitialHourOfDay;
	int nInitialMinute;
	boolean bIs24HourView;

	/**
	 * The boundary times default to 00:00 and 23:59 in the constructor and are overwritten by
	 * setTimeRange. onTimeChanged applies the start minute only at the start hour and the end
	 * minute only at the end hour.
	 */
	private int nInitialStartHour;
	private int nInitialStartMinute;
	private int nInitialEndHour;
	private int nInitialEndMinute;

	/**
	 * @param context Parent.
	 */
	public CtripTimePickerDialog(Context context,
			OnCtripTimeSetListener callBack, int hourOfDay, int minute,
			boolean is24HourView) {
		this(context, R.style.CtripDialog, callBack, hourOfDay, minute, 1,
				is24HourView);
	}

	public CtripTimePickerDialog(Context context,
			OnCtripTimeSetListener callBack, int hourOfDay, int minute,
			int minuteInterval, boolean is24HourView) {
		this(context, R.style.CtripDialog, callBack, hourOfDay, minute,
				minuteInterval, is24HourView);
	}

	/**
	 * @param context Parent.
	 * @param theme the theme to apply to this dialog
	 * @param callBack How parent is notified.
	 * @param hourOfDay The initial hour.
	 * @param minute The initial minute.
	 * @param is24HourView Whether this is a 24 hour view, or AM/PM.
	 */
	public CtripTimePickerDialog(Context context, int theme,
			OnCtripTimeSetListener callBack, int hourOfDay, int minute,
			int minuteInterval, boolean is24HourView) {
		super(context, theme);
		mCallback = callBack;
		nInitialHourOfDay = hourOfDay;
		nInitialMinute = minute;
		bIs24HourView = is24HourView;

		mDateFormat = android.text.format.DateFormat.getTimeFormat(context);
		mCalendar = Calendar.getInstance();

		updateTitle(nInitialHourOfDay, nInitialMinute);
		// Only this button has the dialog as its listener, so onClick, and with it the callback,
		// runs only for the negative button. The positive button gets a null listener and only
		// closes the dialog.
		setButton(BUTTON_NEGATIVE, context.getText(R.string.system_set_title),
				this);
		setButton(BUTTON_POSITIVE, context.getText(R.string.cancel),
				(OnClickListener) null);
		setIcon(R.drawable.common_ic_dialog_time);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(
				R.layout.common_ctrip_time_picker_dialog, null);
		setView(view);
		// The layout must contain a CtripTimePicker with id timePicker; otherwise mTimePicker is
		// null and the calls below throw.
		mTimePicker = (CtripTimePicker) view.findViewById(R.id.timePicker);
		
		nInitialStartHour = 0;
		nInitialStartMinute = 0;
		nInitialEndHour = 23;
		nInitialEndMinute = 59;

		// initialize state
		mTimePicker.setCurrentHour(nInitialHourOfDay);
		mTimePicker.setCurrentMinute(nInitialMinute);
		mTimePicker.setMinuteStep(minuteInterval);
		mTimePicker.setIs24HourView(bIs24HourView);
		// The listener is registered last, so the initial assignments above cannot reach this
		// dialog's onTimeChanged.
		mTimePicker.setOnTimeChangedListener(this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (PatchProxy.proxy(new Object[] {dialog, new Integer(which)}, this, changeQuickRedirect, false, 7764, new Class[] {DialogInterface.class, int.class}).isSupported) {
			return;
		}
		// Without a callback, nothing is reported beyond the dialog's normal dismissal.
		if (mCallback != null) {
			mTimePicker.clearFocus();
			mCallback.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(),
					mTimePicker.getCurrentMinute());
		}
	}

	@Override
	public void onTimeChanged(CtripTimePicker view, int hourOfDay,
			int minuteOfHour) {
		if (PatchProxy.proxy(new Object[] {view, new Integer(hourOfDay), new Integer(minuteOfHour)}, this, changeQuickRedirect, false, 7765, new Class[] {CtripTimePicker.class, int.class, int.class}).isSupported) {
			return;
		}
		// Minutes default to the full 0-59 and are narrowed only at the boundary hours. With range
		// 10:30-15:30, hour 10 allows 30-59, hour 15 allows 0-30 and hour 12 allows 0-59.
		int startMinute = 0;
		int endMinute = 59;
		if (hourOfDay == nInitialStartHour) {
			startMinute = nInitialStartMinute;
		}
		if (hourOfDay == nInitialEndHour) {
			endMinute = nInitialEndMinute;
		}
		// The three-argument overload returns a minute, which replaces the incoming one for both
		// the title and the picker.
		minuteOfHour = mTimePicker.setMinuteRange(startMinute, endMinute,
				minuteOfHour);
		updateTitle(hourOfDay, minuteOfHour);
		mTimePicker.setCurrentMinute(minuteOfHour);

	}

	/**
	 * 限制小时范围. 注意，此调用后CurrenHour会被置为初始值,需要用户手动重置.
	 */
	public void setHourRange(int startHour, int endHour) {
		if (PatchProxy.proxy(new Object[] {new Integer(startHour), new Integer(endHour)}, this, changeQuickRedirect, false, 7770, new Class[] {int.class, int.class}).isSupported) {
			return;
		}
		// After applying the range, the picker is restored to the initial hour, minute and mode
		// and the listener is re-registered. The nInitialStart/End fields stay unchanged, so
		// onTimeChanged still narrows minutes from them.
		mTimePicker.setHourRange(startHour, endHour);
		mTimePicker.setCurrentHour(nInitialHourOfDay);
		mTimePicker.setCurrentMinute(nInitialMinute);
		mTimePicker.setIs24HourView(bIs24HourView);
		mTimePicker.setOnTimeChangedListener(this);
	}

	/**
	 * 限制分钟范围. 注意，此调用后CurrenHour、CurrenMinute会被置为初始值,需要用户手动重置.
	 */
	public void setMinuteRange(int startMinute, int endMinute) {
		if (PatchProxy.proxy(new Object[] {new Integer(startMinute), new Integer(endMinute)}, this, changeQuickRedirect, false, 7771, new Class[] {int.class, int.class}).isSupported) {
			return;
		}
		// The nInitialStart/End fields that onTimeChanged reads are left as they were.
		mTimePicker.setMinuteRange(startMinute, endMinute);
		mTimePicker.setCurrentHour(nInitialHourOfDay);
		mTimePicker.setCurrentMinute(nInitialMinute);
		mTimePicker.setIs24HourView(bIs24HourView);
		mTimePicker.setOnTimeChangedListener(this);
	}

	/**
	 * 限制时间范围. 如果输入时间超过初始范围，取初始范围的约束门限值. 注意，如果范围调整，此调用后CurrenHour、CurrenMinute会使用约束后的初始值.
	 * @param startTime 如1030
	 * @param endTime 如1530
	 */
	public void setTimeRange(String startTime, String endTime) {
		if (PatchProxy.proxy(new Object[] {startTime, endTime}, this, changeQuickRedirect, false, 7772, new Class[] {String.class, String.class}).isSupported) {
			return;
		}
		// The first two characters are the hour and the rest the minute, so "1030" gives 10 and
		// 30. A shorter or non-numeric string throws from substring or Integer.valueOf. A null or
		// empty string keeps the current boundary.
		if (!TextUtils.isEmpty(startTime)) {
			nInitialStartHour = Integer.valueOf(startTime.substring(0, 2));
			nInitialStartMinute = Integer.valueOf(startTime.substring(2));
		}
		if (!TextUtils.isEmpty(endTime)) {
			nInitialEndHour = Integer.valueOf(endTime.substring(0, 2));
			nInitialEndMinute = Integer.valueOf(endTime.substring(2));
		}

		// Limits start at 0-59 and tighten only when the initial hour is on or outside a boundary
		// hour. For example, initial 9:15 with "1030"-"1530": 9 < 10, so the hour becomes 10, the
		// start minute 30, and 15 rises to 30. The end side is untouched, which gives hours 10-15,
		// minutes 30-59 and the time 10:30.
		int startHour = nInitialStartHour;
		int endHour = nInitialEndHour;
		int startMinute = 0;
		int endMinute = 59;
		int hourOfDay = nInitialHourOfDay;
		int minute = nInitialMinute;

		// 检查当前时间，约束之
		if (nInitialHourOfDay == startHour) {
			startMinute = nInitialStartMinute;
			if (minute < startMinute) {
				minute = startMinute;
			}
		} else if (nInitialHourOfDay < startHour) {
			startMinute = nInitialStartMinute;
			hourOfDay = startHour;
			if (minute < startMinute) {
				minute = startMinute;
			}
		}
		if (nInitialHourOfDay == endHour) {
			endMinute = nInitialEndMinute;
			if (minute > endMinute) {
				minute = endMinute;
			}
		} else if (nInitialHourOfDay > endHour) {
			endMinute = nInitialEndMinute;
			hourOfDay = endHour;
			if (minute > endMinute) {
				minute = endMinute;
			}
		}

		// 范围设定
		mTimePicker.setHourRange(startHour, endHour, hourOfDay);
		mTimePicker.setMinuteRange(startMinute, endMinute, minute);
		// 当前时间调整了，才更新标题
		if (hourOfDay != nInitialHourOfDay
				|| minute != nInitialMinute) {
			nInitialHourOfDay = hourOfDay;
			nInitialMinute = minute;
			updateTitle(hourOfDay, minute);
		}
	}

	public void updateTime(int hourOfDay, int minuteOfHour) {
		if (PatchProxy.proxy(new Object[] {new Integer(hourOfDay), new Integer(minuteOfHour)}, this, changeQuickRedirect, false, 7766, new Class[] {int.class, int.class}).isSupported) {
			return;
		}
		// This sets only the picker. The initial fields keep their values, so a later range call
		// moves the picker back to them.
		mTimePicker.setCurrentHour(hourOfDay);
		mTimePicker.setCurrentMinute(minuteOfHour);
	}

	private void updateTitle(int hour, int minute) {
		if (PatchProxy.proxy(new Object[] {new Integer(hour), new Integer(minute)}, this, changeQuickRedirect, false, 7767, new Class[] {int.class, int.class}).isSupported) {
			return;
		}
		// Only hour and minute change in the shared calendar. getTimeFormat prints the time alone,
		// in the device's 12- or 24-hour style.
		mCalendar.set(Calendar.HOUR_OF_DAY, hour);
		mCalendar.set(Calendar.MINUTE, minute);
		setTitle(mDateFormat.format(mCalendar.getTime()));
	}

	@Override
	public Bundle onSaveInstanceState() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7768, new Class[0]);
		if (result.isSupported) {
			return (Bundle) result.result;
		}
		Bundle state = super.onSaveInstanceState();
		state.putInt(HOUR, mTimePicker.getCurrentHour());
		state.putInt(MINUTE, mTimePicker.getCurrentMinute());
		state.putBoolean(IS_24_HOUR, mTimePicker.is24HourView());
		return state;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (PatchProxy.proxy(new Object[] {savedInstanceState}, this, changeQuickRedirect, false, 7769, new Class[] {Bundle.class}).isSupported) {
			return;
		}
		super.onRestoreInstanceState(savedInstanceState);
		// getInt and getBoolean fall back to 0 and false when a key is missing. The title is
		// rebuilt directly from the restored values.
		int hour = savedInstanceState.getInt(HOUR);
		int minute = savedInstanceState.getInt(MINUTE);
		mTimePicker.setCurrentHour(hour);
		mTimePicker.setCurrentMinute(minute);
		mTimePicker.setIs24HourView(savedInstanceState.getBoolean(IS_24_HOUR));
		mTimePicker.setOnTimeChangedListener(this);
		updateTitle(hour, minute);
	}

}
