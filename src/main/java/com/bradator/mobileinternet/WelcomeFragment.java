/*
 * Shows the welcome screen and hands the start action to the host, which must implement
 * WelcomeCallback, as onAttach checks. Each resume passes null to the host's showMessage.
 * onCreateView sets the regular font on the button and wires it, through WelcomeClickListener, to
 * onLetsGoClicked.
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

public class WelcomeFragment extends Fragment {
    private WelcomeCallback callback;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof WelcomeCallback) {
            callback = (WelcomeCallback) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implement " + WelcomeCallback.class);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Passes null where the list fragments pass their prompt strings.
        callback.showMessage(null);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.step1_welcome, container, false);
        Typeface regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KlavikaBasic-Regular.otf");
        Button letsGoButton = (Button) view.findViewById(R.id.btnLetsGo);
        letsGoButton.setTypeface(regularFont);
        letsGoButton.setOnClickListener(new WelcomeClickListener(this));
        return view;
    }

    public final void onLetsGoClicked(View view) {
        // Throws a NullPointerException if called before onAttach has set callback.
        callback.onLetsGo();
    }
}
