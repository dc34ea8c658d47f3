/*
 * Holds the user's setup choices for the whole process and is created lazily on the first
 * getInstance call. The operator may not be set to null. A null subscription is stored as the
 * shared defaultSubscription, which readers compare by identity to mean that no subscription was
 * chosen.
 */
package com.bradator.mobileinternet;

import apn.ApnSetting;

import java.security.InvalidParameterException;

public final class SetupState {

    public static final ApnSetting defaultSubscription = new ApnSetting();
    public static String imei = "";
    public static String tag = "";
    private static SetupState instance;
    private ApnSetting operator;
    private ApnSetting subscription;
    private String info;

    private SetupState() {
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public static SetupState getInstance() {
        if (instance == null) {
            instance = new SetupState();
        }

        return instance;
    }

    public ApnSetting getOperator() {
        return operator;
    }

    public void setOperator(ApnSetting apnsetting) {
        // Rejects null with an InvalidParameterException, so getOperator returns null only before
        // the first successful set.
        if (apnsetting == null) {
            throw new InvalidParameterException("Parameter cannot be null");
        } else {
            operator = apnsetting;
            return;
        }
    }

    public ApnSetting getSubscription() {
        return subscription;
    }

    public void setSubscription(ApnSetting apnsetting) {
        if (apnsetting == null) {
            subscription = defaultSubscription;
        } else {
            subscription = apnsetting;
        }
    }
}
