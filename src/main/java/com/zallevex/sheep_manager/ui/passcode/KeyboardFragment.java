/*
 * Four-digit numeric keypad that fills four display slots in order and hands the joined digits to
 * the host activity. Every digit button goes through addDigit, which writes the next empty slot.
 * Filling the fourth slot schedules submission 500 ms later, and delete within that window cancels
 * it. submitPasscode reads the four slots, calls the listener, then clears the slots and the
 * counter. The host must implement PasscodeEnteredListener, which onAttach checks.
 */
package com.zallevex.sheep_manager.ui.passcode;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zallevex.sheep_manager.R;

public class KeyboardFragment extends Fragment {
    private PasscodeEnteredListener listener;

    /**
     * Number of filled slots, from 0 to 4; the next digit goes into slot digitCount + 1.
     */
    private int digitCount = 0;
    private final Handler handler = new Handler();
    /**
     * A single Runnable instance is kept so removeCallbacks can cancel exactly the pending
     * submission.
     */
    private final Runnable submitRunnable = () -> submitPasscode();
    private TextView digit1;
    private TextView digit2;
    private TextView digit3;
    private TextView digit4;

    private void onThreeClicked(View view) {
        addDigit("3");
    }

    private void onFourClicked(View view) {
        addDigit("4");
    }

    private void onFiveClicked(View view) {
        addDigit("5");
    }

    private void onSixClicked(View view) {
        addDigit("6");
    }

    private void onSevenClicked(View view) {
        addDigit("7");
    }

    private void onEightClicked(View view) {
        addDigit("8");
    }

    private void onNineClicked(View view) {
        addDigit("9");
    }

    private void onZeroClicked(View view) {
        addDigit("0");
    }

    /**
     * Example: with digitCount 2, pressing 7 writes "7" into digit3 and raises the count to 3. At
     * count 4 no case matches, so the press changes nothing.
     */
    private void addDigit(String digit) {
        // Extra digits after the fourth are ignored until the passcode is submitted
        switch (digitCount + 1) {
            case 1:
                digit1.setText(digit);
                digitCount++;
                break;
            case 2:
                digit2.setText(digit);
                digitCount++;
                break;
            case 3:
                digit3.setText(digit);
                digitCount++;
                break;
            case 4:
                digit4.setText(digit);
                digitCount++;
                // The delay keeps the fourth digit visible briefly and gives delete a chance to
                // cancel before submission.
                handler.postDelayed(submitRunnable, 500);
        }
    }

    private void submitPasscode() {
        //noinspection StringBufferReplaceableByString
        StringBuilder sb = new StringBuilder();
        // Slots "1", "2", "3", "4" join to "1234".
        sb.append(digit1.getText().toString()).append(digit2.getText()).append(digit3.getText()).append(digit4.getText());

        // The listener runs before the slots are cleared; afterwards the count of 0 sends the next
        // press to the first slot again.
        listener.onPasscodeEntered(sb.toString());

        digit1.setText(null);
        digit2.setText(null);
        digit3.setText(null);
        digit4.setText(null);
        digitCount = 0;
    }

    private void onOneClicked(View view) {
        addDigit("1");
    }

    private void onTwoClicked(View view) {
        addDigit("2");
    }

    /**
     * Clears the last filled slot; at count 0 nothing matches and nothing happens. Only count 4
     * has a submission pending, so only that case cancels it.
     */
    private void onDeleteClicked(View view) {
        switch (digitCount) {
            case 4:
                handler.removeCallbacks(submitRunnable);
                digit4.setText(null);
                digitCount--;
                break;
            case 3:
                digit3.setText(null);
                digitCount--;
                break;
            case 2:
                digit2.setText(null);
                digitCount--;
                break;
            case 1:
                digit1.setText(null);
                digitCount--;
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host without the interface fails here with a message naming the activity.
            listener = (PasscodeEnteredListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + PasscodeEnteredListener.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_numeric_keyboard, container, false);

        digit1 = view.findViewById(R.id.passcode1);
        digit2 = view.findViewById(R.id.passcode2);
        digit3 = view.findViewById(R.id.passcode3);
        digit4 = view.findViewById(R.id.passcode4);

        // Key pad buttons
        view.findViewById(R.id.one_btn).setOnClickListener(v -> onOneClicked(v));
        view.findViewById(R.id.two_btn).setOnClickListener(v -> onTwoClicked(v));
        view.findViewById(R.id.three_btn).setOnClickListener(v -> onThreeClicked(v));
        view.findViewById(R.id.four_btn).setOnClickListener(v -> onFourClicked(v));
        view.findViewById(R.id.five_btn).setOnClickListener(v -> onFiveClicked(v));
        view.findViewById(R.id.six_btn).setOnClickListener(v -> onSixClicked(v));
        view.findViewById(R.id.seven_btn).setOnClickListener(v -> onSevenClicked(v));
        view.findViewById(R.id.eight_btn).setOnClickListener(v -> onEightClicked(v));
        view.findViewById(R.id.nine_btn).setOnClickListener(v -> onNineClicked(v));
        view.findViewById(R.id.zero_btn).setOnClickListener(v -> onZeroClicked(v));

        view.findViewById(R.id.delete_btn).setOnClickListener(v -> onDeleteClicked(v));

        return view;
    }

    public interface PasscodeEnteredListener {
        void onPasscodeEntered(String passcode);
    }
}
