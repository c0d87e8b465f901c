package com.zallevex.sheep_manager.ui.util.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zallevex.sheep_manager.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a range of days between a min and a max date. The listener gets the first day's start and
 * the start of the day after the last day (an exclusive end).
 */
public class DateRangePickerDialogFragment extends DialogFragment {
    private DateRangeListener listener;

    public interface DateRangeListener {
        void onDateRangeSelected(Date start, Date end);
    }

    public static DateRangePickerDialogFragment newInstance(long minDate, long maxDate, DateRangeListener listener) {
        DateRangePickerDialogFragment fragment = new DateRangePickerDialogFragment();
        Bundle args = new Bundle();
        args.putLong("min_date", minDate);
        args.putLong("max_date", maxDate);
        fragment.setArguments(args);
        fragment.listener = listener;
        // A fragment listener is kept as the target, so that a recreated dialog finds it again.
        if (listener instanceof Fragment) fragment.setTargetFragment((Fragment) listener, 0);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After a recreation the listener is the target fragment, or else the hosting activity.
        if (listener == null) {
            Object host = getTargetFragment() != null ? getTargetFragment() : getActivity();
            if (host instanceof DateRangeListener) listener = (DateRangeListener) host;
        }
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_date_range_picker, null);
        DatePicker from = view.findViewById(R.id.range_start_picker);
        DatePicker to = view.findViewById(R.id.range_end_picker);
        for (DatePicker picker : new DatePicker[]{from, to}) {
            picker.setMinDate(requireArguments().getLong("min_date"));
            picker.setMaxDate(requireArguments().getLong("max_date"));
        }
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.date_range_title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) listener.onDateRangeSelected(dayOf(from, 0), dayOf(to, 1));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static Date dayOf(DatePicker picker, int daysAfter) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        calendar.add(Calendar.DATE, daysAfter);
        return calendar.getTime();
    }
}
