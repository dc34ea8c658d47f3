/*
 * Lists the IAP settings of the operator chosen earlier and passes the tapped one to
 * SettingSelectionListener.onSettingSelected. The host must implement that interface and must also
 * be a MobileInternetSetupActivity, because onResume casts getActivity() to call
 * getOperatorSelection(). The list is rebuilt from that selection on every resume.
 */
package com.bradator.mobileinternet;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import apn.ApnSetting;
import com.bradator.R;

public class SubscriptionListFragment extends ListFragment {
    private SettingSelectionListener callback;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            callback = (SettingSelectionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + SettingSelectionListener.class.getName());
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        callback.showMessage(getString(R.string.lbl_choose_subscription));

        MobileInternetSetupActivity setupAct = (MobileInternetSetupActivity) getActivity();
        // Copied into a typed ApnSetting array, which the adapter shows through each element's
        // toString.
        Object iapSettings[] = setupAct.getOperatorSelection().getIapSettings().toArray();
        ApnSetting settings[] = new ApnSetting[iapSettings.length];
        for (int i = 0; i < iapSettings.length; i++) {
            settings[i] = (ApnSetting) iapSettings[i];
        }

        ListView listview = getListView();

        // cleans up the list background
        listview.setCacheColorHint(Color.TRANSPARENT);
        listview.setBackgroundResource(R.drawable.b_girl_bg);

        setListAdapter(new ArrayAdapter<ApnSetting>(getActivity(), android.R.layout.simple_list_item_1, settings));
    }

    @Override
    public final void onListItemClick(ListView listview, View view, int position, long id) {
        super.onListItemClick(listview, view, position, id);
        // The position indexes the settings array built in onResume.
        ApnSetting selectedSetting = (ApnSetting) getListAdapter().getItem(position);
        callback.onSettingSelected(selectedSetting);
    }
}
