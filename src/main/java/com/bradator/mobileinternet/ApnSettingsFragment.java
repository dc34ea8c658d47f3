/*
 * Shows the APN step screen and sends its one button press back to the host activity. onAttach
 * requires the host to implement ApnCallback and stores it in listener. onCreateView inflates the
 * layout and wires the button to an ApnClickListener, which reads that same field when clicked.
 * Each time the view is built, the fonts are loaded from assets and the regular font is applied to
 * the button.
 */
package com.bradator.mobileinternet;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bradator.R;

public final class ApnSettingsFragment extends Fragment {
    ApnCallback listener;
    private View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time with a ClassCastException naming the activity, so a wrong host
        // breaks here rather than at the first click.
        if (activity instanceof ApnCallback) {
            listener = (ApnCallback) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implement " + ApnCallback.class);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater
                .inflate(R.layout.manual_mobile_internet_setup_s2, container, false);
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/KlavikaBasic-Bold.otf");
        Typeface regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KlavikaBasic-Regular.otf");
        Button apnTapButton = (Button) rootView.findViewById(R.id.btnGoToAPN);
        apnTapButton.setTypeface(regularFont);
        apnTapButton.setOnClickListener(new ApnClickListener(this));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
