package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The chooser of a date, time, datetime, datetime-local, month or week input. Values travel as the
 * engine gives them: months since January 1970 for a month, milliseconds since midnight for a
 * time, and milliseconds since 1970-01-01 UTC for the others (a week as its Monday). NaN is an
 * empty field. Set reports the value picked, Clear reports NaN, Cancel and back report a dismiss.
 */
public class DateTimeChooserDialog implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    /** Input types as the engine numbers them. */
    static final int TYPE_DATE = 8;
    static final int TYPE_DATE_TIME = 9;
    static final int TYPE_DATE_TIME_LOCAL = 10;
    static final int TYPE_MONTH = 11;
    static final int TYPE_TIME = 12;
    static final int TYPE_WEEK = 13;

    private final Context context;
    private final DateTimeChooserListener listener;
    private int type;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public DateTimeChooserDialog(Context context, DateTimeChooserListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Opens the pickers for type, set to value (or to now for an empty field). min, max and step
     * are left to the engine, which checks the value it gets; suggestions are not offered.
     */
    public void showDialog(int type, double value, double min, double max, double step, double[] suggestions) {
        this.type = type;
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (Double.isNaN(value)) {
            Calendar now = Calendar.getInstance();
            calendar.clear();
            calendar.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        } else if (type == TYPE_MONTH) {
            calendar.clear();
            calendar.set(1970 + (int) value / 12, (int) value % 12, 1);
        } else {
            calendar.setTimeInMillis((long) value);
        }

        View content = LayoutInflater.from(this.context).inflate(LayoutRes.date_time_picker_dialog, null);
        DatePicker date = (DatePicker) content.findViewById(IdRes.date_picker);
        TimePicker time = (TimePicker) content.findViewById(IdRes.time_picker);
        int title = StringResources.date_picker_dialog_title;
        if (type != TYPE_TIME) {
            this.datePicker = date;
            this.datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        } else {
            date.setVisibility(View.GONE);
        }
        if (type == TYPE_TIME || type == TYPE_DATE_TIME || type == TYPE_DATE_TIME_LOCAL) {
            this.timePicker = time;
            this.timePicker.setIs24HourView(DateFormat.is24HourFormat(this.context));
            this.timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            this.timePicker.setMinute(calendar.get(Calendar.MINUTE));
            title = type == TYPE_TIME ? StringResources.time_picker_dialog_title : StringResources.date_time_picker_dialog_title;
        } else {
            time.setVisibility(View.GONE);
        }

        new AlertDialog.Builder(this.context)
                .setTitle(title)
                .setView(content)
                .setPositiveButton(StringResources.date_picker_dialog_set, this)
                .setNeutralButton(StringResources.date_picker_dialog_clear, this)
                .setNegativeButton(android.R.string.cancel, this)
                .setOnCancelListener(this)
                .show();
    }

    /**
     * The value of the pickers in the unit of the input type.
     */
    private double getValue() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        if (this.datePicker != null) {
            calendar.set(this.datePicker.getYear(), this.datePicker.getMonth(), this.datePicker.getDayOfMonth());
        }
        if (this.timePicker != null) {
            calendar.set(Calendar.HOUR_OF_DAY, this.timePicker.getHour());
            calendar.set(Calendar.MINUTE, this.timePicker.getMinute());
        }
        if (this.type == TYPE_MONTH) {
            return (calendar.get(Calendar.YEAR) - 1970) * 12 + calendar.get(Calendar.MONTH);
        }
        if (this.type == TYPE_WEEK) {
            // Back to the Monday of the week: Monday (2) goes back 0 days, Sunday (1) 6 days.
            calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        }
        return calendar.getTimeInMillis();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.listener.onValueSet(getValue());
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            this.listener.onValueSet(Double.NaN);
        } else {
            this.listener.onDismissed();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.listener.onDismissed();
    }
}
