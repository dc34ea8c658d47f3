/*
 * Host contract for the operator list: it supplies the operators, shows a prompt and receives the
 * user's choice.
 */
package com.bradator.mobileinternet;

import apn.CountryApns;
import apn.SettingsGroup;

public interface OperatorListCallback extends MessageListener {

    void onOtherSelected();

    void onOperatorSelected(SettingsGroup selectedOper);

    CountryApns getOperatorList();
}
