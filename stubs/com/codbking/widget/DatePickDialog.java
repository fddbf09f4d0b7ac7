// Stand-in for the date picker library (not served by any registry): a dialog with date and time
// pickers; confirming hands the picked date to the OnSureLisener.
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickDialog extends Dialog {

    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private final TextView title;
    private final TextView message;
    private String messageFormat = "yyyy-MM-dd HH:mm";
    private OnChangeLisener onChangeLisener;
    private OnSureLisener onSureLisener;

    public DatePickDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        title.setTextSize(18);
        message = new TextView(context);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        Button sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onSureLisener != null) onSureLisener.onSure(getDate());
            }
        });
        layout.addView(title);
        layout.addView(message);
        layout.addView(datePicker);
        layout.addView(timePicker);
        layout.addView(sure);
        setContentView(layout);
        datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        changed();
                    }
                });
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute) {
                changed();
            }
        });
        changed();
    }

    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    /** Years offered: this many before and after the current year. */
    public void setYearLimt(int limit) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.set(year + limit, Calendar.DECEMBER, 31);
        datePicker.setMaxDate(c.getTimeInMillis());
        c.set(year - limit, Calendar.JANUARY, 1);
        datePicker.setMinDate(c.getTimeInMillis());
    }

    public void setType(DateType type) {
        datePicker.setVisibility(type == DateType.TYPE_HM ? View.GONE : View.VISIBLE);
        timePicker.setVisibility(type == DateType.TYPE_YMD ? View.GONE : View.VISIBLE);
    }

    public void setMessageFormat(String format) {
        messageFormat = format;
        changed();
    }

    public void setOnChangeLisener(OnChangeLisener lisener) {
        onChangeLisener = lisener;
    }

    public void setOnSureLisener(OnSureLisener lisener) {
        onSureLisener = lisener;
    }

    private Date getDate() {
        Calendar c = Calendar.getInstance();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private void changed() {
        Date date = getDate();
        message.setText(new SimpleDateFormat(messageFormat).format(date));
        if (onChangeLisener != null) onChangeLisener.onChanged(date);
    }
}
