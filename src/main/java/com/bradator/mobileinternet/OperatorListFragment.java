/*
 * Lists the operators from the host's CountryApns and reports the user's pick through
 * OperatorListCallback. The adapter is rebuilt on every onResume. When includeOther is set, one
 * shared sentinel OTHER entry is added last. A click on that entry is recognised by identity and
 * routed to onOtherSelected; any other click goes to onOperatorSelected with the chosen group.
 */
package com.bradator.mobileinternet;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import apn.SettingsGroup;
import com.bradator.DebugFlags;
import com.bradator.R;

public class OperatorListFragment extends ListFragment {
    /**
     * Created once when the class loads. It is matched by reference, so a real operator with the
     * same id or name is still treated as a normal operator.
     */
    private static final SettingsGroup otherOperator;

    static {
        otherOperator = new SettingsGroup("-1");
        otherOperator.setName("OTHER");
    }

    private OperatorListCallback callback;
    private boolean includeOther = false;

    /**
     * The framework re-creates the fragment with this constructor.
     */
    public OperatorListFragment() {
    }

    /**
     * includeOther lives only in this field, so a fragment that the framework re-creates through
     * the empty constructor shows no OTHER row.
     */
    public OperatorListFragment(boolean includeOther) {
        this.includeOther = includeOther;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast is attempted, and if it fails it is rethrown with a message naming the
            // required interface.
            callback = (OperatorListCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement "
                    + OperatorListCallback.class.getName());
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        callback.showMessage(getString(R.string.lbl_choose_operator));

        // Copied into a typed array, which ArrayAdapter shows through each element's toString. For
        // example, three operators with includeOther give a four-element array with OTHER at index
        // 3.
        Object opList[] = callback.getOperatorList().getApns().toArray();
        SettingsGroup operators[] = null;
        if (includeOther) {
            operators = new SettingsGroup[opList.length + 1];
            operators[opList.length] = otherOperator;
        } else {
            operators = new SettingsGroup[opList.length];
        }
        for (int i = 0; i < opList.length; i++) {
            operators[i] = (SettingsGroup) (opList[i]);
        }

        ListView listview = getListView();
        listview.setCacheColorHint(Color.TRANSPARENT);
        listview.setBackgroundResource(R.drawable.b_girl_bg);
        setListAdapter(new ArrayAdapter(getActivity(),
                android.R.layout.simple_list_item_1, operators));
    }

    @Override
    public final void onListItemClick(ListView listview, View view, int position, long id) {
        super.onListItemClick(listview, view, position, id);
        // The adapter holds the array built in onResume, so the sentinel comes back as the same
        // reference.
        SettingsGroup selectedOperator = (SettingsGroup) getListAdapter().getItem(position);

        if (selectedOperator == OperatorListFragment.otherOperator) {
            DebugFlags.log("other option selected");
            callback.onOtherSelected();
        } else {
            callback.onOperatorSelected(selectedOperator);
        }
    }
}
