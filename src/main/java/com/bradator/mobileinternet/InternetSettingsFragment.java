/*
 * Fills the manual setup screen from the operator and subscription held in the SetupState
 * singleton, so both must be set before the view is created. Three static tables drive the
 * binding: settingKeys and settingViewIds are parallel lists that map an entry key to the text
 * view at the same index, and mmsViewIds lists the views of the MMS section. The MMS section is
 * filled from the subscription, or hidden when the subscription is the default one. The operator
 * entries are bound next, and then any setting row whose text is still empty is hidden. The button
 * hands control back to the host through InternetSettingsCallback.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import apn.ApnEntry;
import apn.ApnSetting;
import com.bradator.DebugFlags;
import com.bradator.R;
import junit.framework.Assert;

public final class InternetSettingsFragment extends Fragment {

    /**
     * Parallel with settingViewIds: the key at index i is shown in the view whose id sits at index
     * i, so the two lists must only ever grow in pairs, as the static block does.
     */
    private static final ArrayList settingKeys = new ArrayList();
    private static final ArrayList settingViewIds = new ArrayList<Integer>();
    /**
     * These views are hidden together when the subscription is the default one.
     */
    private static final ArrayList mmsViewIds = new ArrayList<Integer>();
    private View rootView;

    InternetSettingsCallback listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof InternetSettingsCallback) {
            listener = (InternetSettingsCallback) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implement " + InternetSettingsCallback.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.manual_mobile_internet_setup_s1,
                container, false);

        ApnSetting operator = SetupState.getInstance().getOperator();
        ApnSetting subscription = SetupState.getInstance().getSubscription();
        // A missing selection fails here with an AssertionFailedError instead of later, when
        // getGroup() is called on the operator.
        Assert.assertNotNull(operator);
        Assert.assertNotNull(subscription);

        TextView textView = (TextView) rootView.findViewById(R.id.lblOperatorSettings);
        String groupName = SetupState.getInstance().getOperator().getGroup().getName();
        textView.setText(String.format(getString(R.string.lbl_internet_settings), groupName));

        // Compares by identity: SetupState stores defaultSubscription when setSubscription gets
        // null, so that exact object means no subscription was chosen.
        boolean mmsAvailable = subscription != SetupState.defaultSubscription;
        if (mmsAvailable) {
            ((TextView) rootView.findViewById(R.id.mmsSettings)).setText(String.format(getString(R.string.lbl_mms_settings),
                    groupName));
            ((TextView) rootView.findViewById(R.id.txtMMSAPNName))
                    .setText(groupName + " " + subscription.getName());

            // Runs before the operator binding, so for any view that both lists map to, the
            // operator's value, written second, decides the text and visibility. Passing isIap
            // false sends a non-empty "apn" entry to the MMS APN field.
            bindSettings(subscription.getEntries(), false);
            // setFieldText also makes this row visible, even if an entry above hid it.
            setFieldText(subscription.getFilter(true), R.id.txtMMSType);
        } else {
            // Hides each MMS view separately: the section label and its six parts.
            for (Iterator iterator = mmsViewIds.iterator(); iterator.hasNext(); ) {
                int viewId = ((Integer) iterator.next()).intValue();
                rootView.findViewById(viewId).setVisibility(View.GONE);
            }
        }

        String apnName;
        // An operator named exactly "IAP" shows only the group name. For group "X", operator "IAP"
        // gives "X" and operator "Web" gives "X Web".
        if (!"IAP".equals(operator.getName())) {
            apnName = groupName + " " + operator.getName();
        } else {
            apnName = groupName;
        }
        ((TextView) rootView.findViewById(R.id.txtIAPAPNName)).setText(apnName);

        // Passing isIap true sends a non-empty "apn" entry to txtIAPAPN.
        bindSettings(operator.getEntries(), true);
        setFieldText(operator.getFilter(true), R.id.txtIAPType);
        // Runs after both bindings, so a row is hidden only if neither list put text in its view.
        // The hidden row is the text view's parent.
        for (Iterator iterator = settingViewIds.iterator(); iterator.hasNext(); ) {
            int viewId = ((Integer) iterator.next()).intValue();
            textView = (TextView) rootView.findViewById(viewId);
            if ("".equals(textView.getText().toString())) {
                ((View) textView.getParent()).setVisibility(View.GONE);
            }
        }
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/KlavikaBasic-Bold.otf");
        Typeface regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KlavikaBasic-Regular.otf");
        Button button = (Button) rootView.findViewById(R.id.btnGoToStep2);
        button.setTypeface(regularFont);
        button.setOnClickListener(new InternetSettingsClickListener(this));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Writes value into the view and reveals the row that holds it. The checks on the id and on
     * null run only while DebugFlags.isAcraEnabled() is false.
     */
    private void setFieldText(String value, int viewId) {
        if (!DebugFlags.isAcraEnabled()) {
            Assert.assertTrue("viewId must be positive, given: " + viewId, viewId >= 0);
            Assert.assertNotNull(value);
        }
        ((TextView) rootView.findViewById(viewId)).setText(value);
        // A value shows its row again, if an empty value of an earlier setting had hidden it.
        ((View) rootView.findViewById(viewId).getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * An empty or null value hides its row even if an earlier call filled it, and a later value
     * shows it again. Keys outside settingKeys other than "apn" are ignored, and matching is exact
     * and case-sensitive.
     */
    private void bindSettings(List list, boolean isIap) {
        // Entries are handled in list order, so with a duplicate key the later entry decides the
        // view's text and visibility.
        for (int i = 0; i < list.size(); i++) {
            ApnEntry entry = (ApnEntry) list.get(i);
            String value = entry.getValue();

            if (value == null || value.length() == 0) {
                // hides the row of an empty setting; an unknown key is ignored
                int keyIndex = 0;
                // Linear search for the key. keyIndex ends at settingKeys.size() when nothing
                // matches, a null key included, because String.equals(null) is false.
                while (keyIndex < settingKeys.size()
                        && !((String) settingKeys.get(keyIndex)).equals(entry.getKey())) {
                    keyIndex++;
                }
                if (keyIndex >= settingKeys.size()) {
                    continue;
                }
                ((View) rootView.findViewById(((Integer) settingViewIds.get(keyIndex)).intValue())
                        .getParent()).setVisibility(View.GONE);
                continue;
            }

            // A null key with a non-empty value throws here. With an empty value, it is ignored
            // above.
            if (entry.getKey().equals("apn")) {

                // A non-empty "apn" entry skips the settingKeys table and picks the APN field of
                // the section being bound.
                if (isIap) {
                    setFieldText(value, R.id.txtIAPAPN);
                } else {
                    setFieldText(value, R.id.txtMMSAPN);
                }
            } else {
                // Same lookup as the one above, with -1 meaning not found. A key outside the table
                // is skipped without an error.
                int keyIndex = -1;
                for (int k = 0; k < settingKeys.size(); k++) {
                    if (((String) settingKeys.get(k)).equals(entry.getKey())) {
                        keyIndex = k;
                        break;
                    }
                }

                if (keyIndex >= 0) {
                    setFieldText(value, ((Integer) settingViewIds.get(keyIndex)).intValue());
                }
            }
        }

    }

    static {
        // Fills the tables at class load, pairing each key with a view id. The insertion order
        // sets the indexes that both lookups rely on. Through this table, "apn" is reached only on
        // the empty-value path, where it hides the IAP APN row.
        settingKeys.add("proxy");
        settingViewIds.add(Integer.valueOf(R.id.txtIAPProxy));
        settingKeys.add("apn");
        settingViewIds.add(Integer.valueOf(R.id.txtIAPAPN));
        settingKeys.add("port");
        settingViewIds.add(Integer.valueOf(R.id.txtIAPProxyPort));
        settingKeys.add("authtype");
        settingViewIds.add(Integer.valueOf(R.id.txtIAPAuthType));
        settingKeys.add("password");
        settingViewIds.add(Integer.valueOf(R.id.txtIAPPassword));
        settingKeys.add("user");
        settingViewIds.add(Integer.valueOf(R.id.txtIAPUsername));
        settingKeys.add("mmsproxy");
        settingViewIds.add(Integer.valueOf(R.id.txtMMSProxy));
        settingKeys.add("mmsport");
        settingViewIds.add(Integer.valueOf(R.id.txtMMSPort));
        settingKeys.add("mmsc");
        settingViewIds.add(Integer.valueOf(R.id.txtMMSMMSC));
        settingKeys.add("server");
        settingViewIds.add(Integer.valueOf(R.id.txtIAPServer));
        // These are the MMS section views hidden when no subscription was chosen.
        mmsViewIds.add(Integer.valueOf(R.id.mmsSettings));
        mmsViewIds.add(Integer.valueOf(R.id.mmsSettingsP1));
        mmsViewIds.add(Integer.valueOf(R.id.mmsSettingsP2));
        mmsViewIds.add(Integer.valueOf(R.id.mmsSettingsP3));
        mmsViewIds.add(Integer.valueOf(R.id.mmsSettingsP4));
        mmsViewIds.add(Integer.valueOf(R.id.mmsSettingsP5));
        mmsViewIds.add(Integer.valueOf(R.id.mmsSettingsP6));
    }
}
