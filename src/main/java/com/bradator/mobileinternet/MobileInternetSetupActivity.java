package com.bradator.mobileinternet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bradator.DebugFlags;
import com.bradator.FeatureActivity;
import com.bradator.R;

import analytics.Analytics;
import apn.ApnSetting;
import apn.Cancellable;
import apn.CountryApns;
import apn.LoadCallback;
import apn.NetworkCallback;
import apn.NetworkWaitTask;
import apn.OtaListener;
import apn.OtaSupport;
import apn.OtaSupportChecker;
import apn.SaveCallback;
import apn.SettingRequest;
import apn.SettingSaver;
import apn.SettingSender;
import apn.SettingsGroup;
import apn.SettingsLoadListener;
import apn.Stoppable;
import app.dialog.DataRoamingCallback;
import app.dialog.DataRoamingDialogFragment;
import app.dialog.InvalidSimCallback;
import app.dialog.InvalidSimDialogFragment;
import app.dialog.LoadingDialogFragment;
import app.dialog.NoInternetCallback;
import app.dialog.NoInternetDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.dialog.SlowNetworkDialogFragment;
import app.dialog.VoteConfirmDialogFragment;
import app.dialog.WifiConnectDialogFragment;
import app.dialog.WifiOffCallback;
import app.dialog.WifiOffDialogFragment;
import util.ScreenHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * This class contains and coordinates the GUI flow for the OTA setup.
 * It glues together a bunch of {@link Fragment} objects that handle the UI.
 */
public final class MobileInternetSetupActivity extends FeatureActivity implements SettingSelectionListener, ConfirmationListener, PhoneNumberCallbacks, SignalStateCallback, NetworkCallbacks, ActionCallback,
		WelcomeCallback, OperatorListCallback, ErrorActions, NoInternetCallback, DataRoamingCallback, WifiOffCallback, InvalidSimCallback, NetworkCallback, LoadCallback, SettingsLoadListener, OtaListener, SaveCallback {

	/**
	 * Shared preferences file that holds "last_setting_sent_time", which onNumberReady uses for
	 * rate limiting.
	 */
	private static final String PREFS_NAME = "tw_prefs";
	private static final String DIALOG_NO_WIFI = "dialog_no_wifi";
	private static final String DIALOG_SIM_ERROR = "dialog_sim_error";
	private static final String DIALOG_WIFI_CONNECTING = "dialog_wifi_connecting";
	private static final String DIALOG_LOADING = "dialog_loading";
	private static final String DIALOG_SETTING_UP = "dialog_setting_up";
	/**
	 * Step and dialog tags are compared with == in showFragment, onPause and onConnecting. Callers
	 * must pass these constants themselves, because an equal string built elsewhere will not
	 * match.
	 */
	private static final String STEP_1 = "step1";
	private static final String STEP_3 = "step3";
	private static final String STEP_4 = "step4";
	private static final String STEP_5 = "step5";
	private static final String STEP_6_B = "step6_b";
	private static final String STEP_6_A = "step6_a";
	private static final String STEP_7 = "step7";
	/**
	 * Assigned only in onCreate when ACRA is enabled. onPause stops the session under the same
	 * flag, so the two checks must stay in step.
	 */
	public static Analytics analytics;
	private static final String STEP_6 = "step6";

	private final static int FORCE_REQUEST = 1;
	private final static int SIM_REQUEST = 2;
	/**
	 * Background tasks that clearListeners cancels on pause and before each new setup run.
	 * Duplicates are not added.
	 */
	private final ArrayList<Stoppable> listeners = new ArrayList<Stoppable>();
	private SettingsGroup operatorSelection;
	private CountryApns operatorSearch;
	/**
	 * Updated by both showFragment and showDialog, so it holds the last fragment or dialog shown.
	 * It starts empty.
	 */
	private String currentFragmentTag = "";
	private ApnSetting selectedSetting;
	private Runnable pendingRunnable;
	private RefreshHandler handler;
	private int[] tempIntArray = new int[0];
	private TelephonyManager telephonyManager = null;
	/**
	 * Back-stack index that onSettingRejected and restart pass to the fragment manager.
	 */
	private int backStackIndex = 0;
	private boolean slowDataShown = false;
	private final ArrayList<Cancellable> wifiListeners = new ArrayList<Cancellable>();
	private boolean wifiNeeded = false;
	private boolean showOperatorList = false;
	private String phoneNumber;
	private NetworkChangeReceiver networkReceiver;
	/**
	 * getSetupDuration returns finishTime - sendStartTime. finishTime stays -1 until success or
	 * timeout. For example, a start at 1000 and a finish at 46000 give 45000 ms.
	 */
	private long sendStartTime = 0;
	private long finishTime = -1;
	private ArrayList<WifiConnectDialogFragment> wifiDialogs = new ArrayList<WifiConnectDialogFragment>();

	/**
	 * These flags are set in onLetsGo from the SDK level and operatorSupported. onOtaResult may
	 * arrive later, but it only clears needsDataSetting, so either order leaves needsDataSetting
	 * false once OTA is supported.
	 */
	private boolean legacyVersion = true;
	private boolean needsDataSetting = false;
	private boolean operatorSupported = false;
	private OtaSupport operatorSupport = null;
	private Method getMobileDataEnabledMethod;
	private Method setMobileDataEnabledMethod;

	private SignalStateListener signalListener;

	private boolean inForeground = false;

	/**
	 * Returns true if the current activity is displayed in the foreground.
	 */
	public boolean isInForeground() {
		return this.inForeground;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Allows other classes to specify whether the current activity is in the foreground.
	 * 
	 * @param inForeground
	 *            True when the activity is in the foreground. False when in the background (or before the activity has been created).
	 */
	public void setInForeground(boolean inForeground) {
		this.inForeground = inForeground;
	}

	/**
	 * Starts the analytics tracking (if enabled) and sets up the layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (DebugFlags.isAcraEnabled()) {
			analytics = Analytics.getInstance();
			// The session is started before super.onCreate so that tracking is active during
			// fragment restoration.
			analytics.startSession("UA-00000000-0", 30, this);
		}
		super.onCreate(savedInstanceState);

		// The screen is kept on because setup runs long background waits, up to ten minutes in
		// ApnChangeWaiter.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.mobile_internet_setup);

		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/KlavikaBasic-Bold.otf");
		TextView lblAppName = (TextView) findViewById(R.id.lblAppName);
		lblAppName.setTypeface(myTypeface);
	}

	/**
	 * Returns the list of APNs associated with the current country.
	 */
	@Override
	public CountryApns getOperatorList() {
		return this.operatorSearch;
	}

	/**
	 * After the user has declared he is ready to proceed, at this point it is determined which flow versions are supported or not.
	 */
	@Override
	public void onLetsGo() {
		// Below API 14 the legacy in-app test flow is used. From API 14 on, OTA is used when the
		// operator supports it, and the manual fallback otherwise.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.legacyVersion = true;
			this.needsDataSetting = false;
		}
		else {
			if (operatorSupported) {
				this.needsDataSetting = false;
			}
			else {
				this.needsDataSetting = true;
			}
			this.legacyVersion = false;
		}
		// The flow continues only when roaming data is allowed. Otherwise the roaming dialog is
		// shown, and its callback decides what happens next.
		if (checkDataRoaming()) {
			onOperatorSearchChanged(getOperatorList());
		}
	}

	/**
	 * Checks if data roaming is enabled and if it is inactive the method display warning to the user.
	 * 
	 * @return Returns true if data roaming is enabled or if not roaming else returns false.
	 */
	private boolean checkDataRoaming() {
		boolean lDataRoamingAllowed = false;
		TelephonyManager manager = getTelephonyManager();
		if (manager.isNetworkRoaming()) {
			// The default of 2 means a missing setting counts as allowed. Only an explicit 0
			// blocks and shows the dialog.
			int setting = 2;
			try {
				setting = Settings.Secure.getInt(getContentResolver(), Settings.Secure.DATA_ROAMING);
			} catch (Settings.SettingNotFoundException e) {
				DebugFlags.logException(e);
			}
			if (setting == 0) {
				DialogFragment dialog = new DataRoamingDialogFragment();
				showDialog(dialog, "dialog_no_data_roaming");
			}
			else
				lDataRoamingAllowed = true;
		}
		else
			lDataRoamingAllowed = true;
		return lDataRoamingAllowed;
	}

	/**
	 * {@inheritDoc} Cancels all attached listeners.
	 */
	@Override
	protected void finalize() {
		clearListeners();
	}

	private TelephonyManager getTelephonyManager() {
		if (this.telephonyManager == null)
			this.telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return this.telephonyManager;
	}

	/**
	 * Starts the given provider manager and shows a progress bar.
	 * 
	 * @param search
	 *            The operator manager to start
	 */
	public void onOperatorSearchChanged(final CountryApns search) {
		// A previous load is cancelled only when it is replaced by a different search.
		if ((this.operatorSearch != null) && (search != null)) {
			if (!search.equals(this.operatorSearch)) {
				this.operatorSearch.cancelLoad();
			}
		}
		this.operatorSearch = search;
		if ((search != null) && (this.operatorSearch.getApns().size() > 0)) {
			// With exactly one operator group the list is skipped and that group is selected
			// directly.
			if (getOperatorList().getApns().size() == 1)
				selectOperator((SettingsGroup) getOperatorList().getApns().get(0));
			else
				showFragment(new OperatorListFragment(this.operatorSearch.isForceRefresh()), STEP_3);
		}
		else {
			// With no APNs yet, either wait for Wi-Fi with a loading dialog or start loading at
			// once.
			if (wifiNeeded) {
				showLoadingDialog();
				this.showOperatorList = true;
			}
			else
				this.operatorSearch.startLoad(true);
		}
	}

	private void showLoadingDialog() {
		DialogFragment dialog = new ProgressDialogFragment();
		showDialog(dialog, DIALOG_LOADING);
	}

	/**
	 * Sets up the given operator after it has been selected by the user. Normally this means it is downloading the APNs for the operator.
	 */
	@Override
	public void onOperatorSelected(final SettingsGroup operator) {
		// The previous selection is cancelled so that only one group loads at a time.
		if (operatorSelection != null)
			operatorSelection.cancel();
		operatorSelection = operator;
		operatorSelection.start(this);
	}

	@Override
	public void onLoadEnd() {
		dismissDialog(DIALOG_LOADING);
		// One IAP setting goes straight to confirmation and several go to a sub-list. With none,
		// loading of the same group is started again.
		if (operatorSelection.getIapSettings().size() == 1) {
			onSettingSelected((ApnSetting) operatorSelection.getIapSettings().get(0));
		}
		else if (operatorSelection.getIapSettings().size() > 1) {
			// If multiple iap APN configurations are found get the user to choose which one to use.
			Fragment subList = new SubscriptionListFragment();
			showFragment(subList, STEP_4);
		}
		else {
			operatorSelection.start(this);
		}
	}

	@Override
	public void onLoadFinished(boolean refreshed) {
		// A load of the whole country, not narrowed by the SIM operator, forces the operator list
		// to be offered; a narrowed list also offers OTHER. The list is shown only when there is
		// not exactly one operator group.
		wifiNeeded = false;
		dismissDialog(DIALOG_LOADING);
		if (!refreshed)
			this.showOperatorList = true;
		if ((showOperatorList) && (getOperatorList().getApns().size() != 1)) {
			showFragment(new OperatorListFragment(refreshed), STEP_3);
		}
	}

	public SettingsGroup getOperatorSelection() {
		return operatorSelection;
	}

	public ApnSetting getSelectedSetting() {
		return selectedSetting;
	}

	/**
	 * Called when the user selected an APN. Shows a confirmation screen.
	 * 
	 * @param setting
	 *            The selected APN
	 */
	@Override
	public void onSettingSelected(final ApnSetting setting) {
		selectedSetting = setting;
		// ConfirmationFragment throws if the country display name or the operator name is null.
		Fragment confirmation = new ConfirmationFragment(this.operatorSearch.getDisplayName(), this.operatorSelection.getName(), setting.getName());
		showFragment(confirmation, STEP_5);
	}

	/**
	 * Called when the user confirmed the previously selected operator setting. Sends the setting to the phone.
	 */
	@Override
	public void onSettingConfirmed() {
		// The setting-up dialog stays open until runSetup's chosen path, success or timeout
		// dismisses it.
		DialogFragment loading = new LoadingDialogFragment();
		showDialog(loading, DIALOG_SETTING_UP);

		// SettingSaver reports back through onSaved, which continues with runSetup.
		final SettingSaver saver = new SettingSaver(this, this.selectedSetting);
		saver.execute((Void[]) null);
	}

	/**
	 * Runs the setup flow that fits the platform version and the operator support.
	 */
	public void runSetup() {
		// Exactly one of three paths runs: legacy in-app test, manual fallback, or OTA phone
		// number entry.
		if (this.legacyVersion) {
			// Clean up the network change receiver
			if (networkReceiver != null) {
				networkReceiver.unregister(this);
				networkReceiver = null;
			}

			// Ensure that mobile data is on.
			if (!hasMobileDataMethods())
				loadMobileDataMethods();

			setMobileDataState(true);

			// Clear all cancellables.
			clearListeners();

			// Run testing in the background. Doesn't depend on UI.
			this.sendStartTime = System.currentTimeMillis();
			// Progress, success and timeout come back through TestResultListener. Registering the
			// task lets clearListeners cancel it.
			final NetworkWaitTask task = new NetworkWaitTask(this, getSelectedSetting(), this);
			task.execute((Void[]) null);
			addLoadListener(task);
		}
		else if (this.needsDataSetting) {
			assert !operatorSupported;
			runFallbackSetup();
		}
		else {
			// OTA setup is supported. Skip to the phone
			// number entering step.
			final Fragment phone = new PhoneNumberFragment();
			showFragment(phone, STEP_6);
			dismissDialog(DIALOG_SETTING_UP);
		}
	}

	/**
	 * Runs the fallback setup by loading the manual setup screens and listening for APN changes.
	 */
	public void runFallbackSetup() {
		// Ensure that mobile data is on.
		if (!hasMobileDataMethods())
			loadMobileDataMethods();

		setMobileDataState(true);

		// Clear all cancellables.
		clearListeners();

		dismissDialog(DIALOG_SETTING_UP);

		this.sendStartTime = System.currentTimeMillis();

		final ApnSetting stateSetting = getSelectedSetting();

		// SetupState carries the operator and its first matching MMS setting (null if none) to
		// ActivityManualSetup and ApnChangeWaiter.
		SetupState.getInstance().setOperator(stateSetting);

		final List<ApnSetting> mms = getOperatorSelection().findMatchingMms(stateSetting);

		final ApnSetting operatorMms = (mms == null || mms.size() == 0) ? null : mms.get(0);

		SetupState.getInstance().setSubscription(operatorMms);

		SetupState.getInstance().setInfo(getOperatorSelection().getName());

		// Wait in the background for the APN to be changed.
		final ApnChangeWaiter task = new ApnChangeWaiter(this, this);
		task.execute((Void[]) null);

		final Intent intent = new Intent(this, ActivityManualSetup.class);
		startActivity(intent);
	}

	/**
	 * Called when the user declines the given setting The user is then sent back to the operator list.
	 */
	@Override
	public void onSettingRejected() {
		getSupportFragmentManager().popBackStack(this.backStackIndex, 0);
	}

	/**
	 * Updates the progress of the APN testing in the progress dialog.
	 */
	@Override
	public void onProgress(final int chunk) {
		// Negative values are ignored. Values of 81 and above leave the message at the last value
		// shown, at most 80.
		if (chunk > -1) {
			if (chunk < 81) {
				final LoadingDialogFragment fragment = (LoadingDialogFragment) getSupportFragmentManager().findFragmentByTag(DIALOG_SETTING_UP);
				if (fragment != null) {
					fragment.setMessage(String.format(getString(R.string.testing_dialog_text), chunk));
				}
			}
		}
	}

	/**
	 * Finishes the activity once there is nothing left to go back to.
	 */
	@Override
	public void onBackPressed() {
		// super pops the back stack first, so an empty stack here means the first step was left.
		super.onBackPressed();

		FragmentManager fm = getSupportFragmentManager();

		if (fm.getBackStackEntryCount() == 0) {
			finish();
		}

		// If we're on the success step, listen for network changes again.
		if (fm.findFragmentByTag(STEP_6_A) != null) {
			if (networkReceiver == null) {
				networkReceiver = new NetworkChangeReceiver(this);
				findViewById(R.id.header).setVisibility(View.VISIBLE);
			}
			networkReceiver.register(this);
		}
	}

	/**
	 * Shows the success screen once setup has succeeded.
	 */
	@Override
	public void onSuccess() {
		this.finishTime = System.currentTimeMillis();

		if (DebugFlags.isAcraEnabled()) {
			ConnectionLogger.getInstance().collectAndSend(this, SetupResult.SUCCESS);
		}

		// Test mode waits 12 seconds on the calling thread before sending the success log.
		if (DebugFlags.isTestMode()) {
			ScreenHelper.setEnabled(true, this);

			try {
				Thread.sleep(12000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			ConnectionLogger.getInstance().collectAndSend(this, SetupResult.SUCCESS);
		}

		dismissDialog(DIALOG_SETTING_UP);

		final Fragment success = new SuccessFragment(getOperatorSelection());
		showFragment(success, STEP_6_A);

		findViewById(R.id.header).setVisibility(View.GONE);

		handler = new RefreshHandler(this);
		handler.sendEmptyMessage(0);
	}

	private void showFragment(Fragment fragment, String tag) {
		// Fragments requested while in the background are dropped and only logged.
		if (isInForeground()) {
			final FragmentManager manager = getSupportFragmentManager();

			// Showing the same tag again pops the current entry first, so a repeated step does not
			// stack twice.
			if (tag == this.currentFragmentTag)
				manager.popBackStack();

			FragmentTransaction t = manager.beginTransaction();
			t.replace(R.id.mobile_internet_setup_root, fragment, tag);
			// Each step goes on the back stack so that Back returns to the previous step.
			t.addToBackStack(null);
			t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			t.commit();

			this.currentFragmentTag = tag;
		}
		else
			DebugFlags.log("Activity not in foreground, not displaying fragment");
	}

	/**
	 * Displays an error message to the user when the setup timed out.
	 */
	@Override
	public void onFailure() {
		dismissDialog(DIALOG_SETTING_UP);

		this.finishTime = System.currentTimeMillis();

		ScreenHelper.setEnabled(true, this);

		if (DebugFlags.isTestMode()) {
			// Test mode waits 30 seconds on the calling thread before sending the failure log.
			try {
				Thread.sleep(30000);
			} catch (InterruptedException e) {
				DebugFlags.logException(e);
			}

			ConnectionLogger.getInstance().collectAndSend(this, SetupResult.SOMETHING_WENT_WRONG);
		}

		// Wait until a new network appears.
		if (networkReceiver == null) {
			networkReceiver = new NetworkChangeReceiver(this);
		}
		networkReceiver.register(this);

		if (DebugFlags.isAcraEnabled())
			ConnectionLogger.getInstance().collectAndSend(this, SetupResult.SOMETHING_WENT_WRONG);

		final Fragment error = new ErrorFragment(getOperatorSelection());
		showFragment(error, STEP_6_B);
	}

	private void dismissDialog(String tag) {
		// Every tracked Wi-Fi dialog is dismissed. Other tags dismiss the one fragment found by
		// tag, and a missing tag does nothing.
		if (DIALOG_WIFI_CONNECTING.equals(tag)) {
			// Wi-Fi connecting dialogs are tracked separately.
			while (!wifiDialogs.isEmpty()) {
				WifiConnectDialogFragment dialog = wifiDialogs.get(0);
				dialog.dismiss();
				wifiDialogs.remove(dialog);
			}
		}
		else {
			DialogFragment fragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
			if (fragment != null) {
				fragment.dismiss();
			}
		}
	}

	public long getSetupDuration() {
		// The result is negative while finishTime is still -1.
		return finishTime - sendStartTime;
	}

	/**
	 * Asks the user to rate the app or not.
	 * 
	 */
	public void maybeShowRatingDialog() {
		final int threshold = 100;
		final Random gen = new Random();

		// nextInt(100) yields 0 to 99, which is never above 100, so the early return is never
		// taken.
		final int user = gen.nextInt(100);
		if (user > threshold)
			return;

		final VoteConfirmDialogFragment vote = new VoteConfirmDialogFragment();
		showDialog(vote, "dialog_rate");
	}

	@Override
	protected void onPause() {
		// Cleared first, so nothing shown during teardown reaches the fragment manager.
		setInForeground(false);

		if (DebugFlags.isAcraEnabled()) {
			// ConnectionLogger is started only when the success or error step is current.
			if ((this.currentFragmentTag == STEP_6_A) || (this.currentFragmentTag == STEP_6_B)) {
				// record log only if in last step
				ConnectionLogger.getInstance().start(this);
			}
		}
		if (pendingRunnable != null) {
			handler.removeCallbacks(pendingRunnable);
		}

		if (networkReceiver != null) {
			networkReceiver.unregister(this);
			networkReceiver = null;
		}

		if (signalListener != null) {
			signalListener.stopListening();
			this.signalListener = null;
		}
		clearListeners();
		if (DebugFlags.isAcraEnabled())
			analytics.stopSession();
		// Leaving the foreground ends the activity. The next launch starts again from the SIM
		// check.
		finish();
		super.onPause();
	}

	/**
	 * Cancels all known asynchronous listeners.
	 */
	public void clearListeners() {
		// Each entry is cancelled and removed from the front until the list is empty.
		if ((listeners != null) && (listeners.size() > 0)) {
			while (listeners.size() > 0) {
				listeners.get(0).stop();
				removeLoadListener(listeners.get(0));
			}
		}
	}

	@Override
	public void addLoadListener(Stoppable listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	@Override
	public void removeLoadListener(Stoppable listener) {
		if (listeners.contains(listener))
			listeners.remove(listener);
	}

	@Override
	public void restart() {
		getSupportFragmentManager().popBackStack(this.backStackIndex, 0);
	}

	@Override
	public void onDisconnected() {
		// On disconnect the Wi-Fi listeners are cancelled and the Wi-Fi-off dialog replaces any
		// connecting dialogs.
		ScreenHelper.setEnabled(true, this);
		dismissDialog(DIALOG_WIFI_CONNECTING);
		cancelWifiListeners();
		DialogFragment fragment = new WifiOffDialogFragment();
		showDialog(fragment, DIALOG_NO_WIFI);
	}

	private void showSimError() {
		// Only one SIM error dialog is shown at a time.
		InvalidSimDialogFragment dialog = (InvalidSimDialogFragment) getSupportFragmentManager().findFragmentByTag(DIALOG_SIM_ERROR);
		if (dialog == null) {
			dialog = new InvalidSimDialogFragment();
			showDialog(dialog, DIALOG_SIM_ERROR);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Set before startSetup so the welcome fragment is allowed to show.
		setInForeground(true);

		// Without a ready SIM nothing else starts. The SIM dialog's callback retries or finishes.
		if (!isSimReady())
			showSimError();
		else {
			onSimChecked();

			startSetup();

			if (networkReceiver == null) {
				networkReceiver = new NetworkChangeReceiver(this);
			}
			networkReceiver.register(this);
			WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);

			if (!wifi.isWifiEnabled()) {
				ScreenHelper.setEnabled(true, this);
			}

			if (this.signalListener == null) {
				this.signalListener = new SignalStateListener(this, getTelephonyManager());
			}
		}
	}

	private void onSimChecked() {
	}

	/**
	 * Sends an email to the support team with information about the phone.
	 */
	@Override
	public void contactSupport() {
		String networkOperator = "";
		String operator = getTelephonyManager().getSimOperatorName();
		final CountryApns search = getOperatorList();
		// Without an operator search, the country falls back to the undefined-country text.
		final String country = search != null ? search.getCountryCode() : getString(R.string.txt_undefined_country);
		final String apn = getSelectedSetting().getName();
		final String carrier = getOperatorSelection().getName();
		final String manufacturer = android.os.Build.MANUFACTURER;
		final String model = android.os.Build.MODEL;
		final String device = android.os.Build.BRAND;
		final int api = android.os.Build.VERSION.SDK_INT;
		final String release = android.os.Build.VERSION.RELEASE;
		final String nic = getTelephonyManager().getSimOperator();
		networkOperator = getTelephonyManager().getNetworkOperator();
		// The argument order must match the placeholders in support_mail_text.
		final String message = String.format(getString(R.string.support_mail_text), country, carrier, apn, manufacturer, model, device, operator, api, release, nic, networkOperator);

		final Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("application/octet-stream");
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.support_email) });
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Android Bradator Support");
		sendIntent.putExtra(Intent.EXTRA_TEXT, message);
		startActivity(Intent.createChooser(sendIntent, getString(R.string.support_selector_title)));
	}

	/**
	 * Returns true if the SIM is readable and valid.
	 */
	private boolean isSimReady() {
		return getTelephonyManager().getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * Either tries again on a valid SIM or fails the app according to the SIM state.
	 */
	@Override
	public void onInvalidSimAcknowledged() {
		if (isSimReady())
			startSetup();
		else
			finish();
	}

	/**
	 * When the SIM is valid this starts the country detection and if available triggers automatic setup.
	 */
	private void startSetup() {
		String simCountryIso = getTelephonyManager().getSimCountryIso();
		// A missing or short country ISO shows the SIM error, but setup still continues.
		if ((simCountryIso == null) || (simCountryIso.length() < 2)) {
			showSimError();
		}

		// The OTA check runs alongside the welcome screen, and its result arrives in onOtaResult.
		new OtaSupportChecker(this).execute((Void[]) null);

		final String operator = getTelephonyManager().getSimOperator();
		this.operatorSearch = new CountryApns(simCountryIso, this, operator);

		// Show "Welcome" screen:
		final Fragment welcome = new WelcomeFragment();
		showFragment(welcome, STEP_1);

		if (DebugFlags.isAcraEnabled()) {
			ConnectionLogger.getInstance().start(this);
		}
	}

	@Override
	public void onOtaResult(OtaSupport result) {
		dismissDialog(DIALOG_LOADING);
		operatorSupport = result;

		// Only SUPPORTED changes the flags. Any other result leaves them as onLetsGo set them.
		if (result == OtaSupport.SUPPORTED) {
			this.operatorSupported = true;
			this.needsDataSetting = false;
		}
	}

	@Override
	public void onConnecting() {
		// No second connecting dialog is stacked while one is current. Wi-Fi listeners are
		// cancelled while connecting.
		if (currentFragmentTag != DIALOG_WIFI_CONNECTING) {
			dismissDialog(DIALOG_NO_WIFI);
			final DialogFragment fragment = new WifiConnectDialogFragment();
			showDialog(fragment, DIALOG_WIFI_CONNECTING);
			cancelWifiListeners();
		}
	}

	private void showDialog(DialogFragment dialog, String tag) {
		if (isInForeground()) {
			// Dialogs are dropped while in the background. Wi-Fi dialogs are tracked so that
			// dismissDialog can close every one of them.
			dialog.show(getSupportFragmentManager(), tag);
			this.currentFragmentTag = tag;

			// Wi-Fi connecting dialogs are tracked separately.
			if (DIALOG_WIFI_CONNECTING.equals(tag)) {
				wifiDialogs.add((WifiConnectDialogFragment) dialog);
			}
		}
	}

	@Override
	public void onConnected() {
		dismissDialog(DIALOG_NO_WIFI);
		dismissDialog(DIALOG_WIFI_CONNECTING);

		// On connect the Wi-Fi listeners are retried.
		retryWifiListeners();
	}

	@Override
	public void onWifiDeclined() {
		finish();
	}

	@Override
	public void onServiceUnavailable() {
		showSimError();
	}

	@Override
	public void onLegacyNetwork() {
		// The slow-network dialog is shown at most once per activity instance.
		if (!slowDataShown) {
			slowDataShown = true;
			final DialogFragment fragment = new SlowNetworkDialogFragment();
			showDialog(fragment, "dialog_slow_mobile_data");
		}
	}

	@Override
	public void addCancellable(Cancellable cancellable) {
	}

	@Override
	public void removeCancellable(Cancellable cancellable) {
	}

	public void cancelWifiListeners() {
		for (final Cancellable s : wifiListeners) {
			s.cancel();
		}
	}

	public void retryWifiListeners() {
		for (final Cancellable s : wifiListeners) {
			s.retry();
		}
	}

	@Override
	public void onLoadStart() {
		showLoadingDialog();
	}

	@Override
	public void onLoadStarted() {
		wifiNeeded = true;
	}

	private void setMobileDataState(boolean enabled) {
		// Without the getter, data is taken as on, so a request to enable makes no call.
		// Reflection failures are logged and ignored.
		boolean isMobileDataEnabled = true;

		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		try {

			if (getMobileDataEnabledMethod != null) {
				isMobileDataEnabled = (Boolean) getMobileDataEnabledMethod.invoke(manager);
				DebugFlags.log("mobile data is " + isMobileDataEnabled);
			}

			if ((isMobileDataEnabled != enabled) && setMobileDataEnabledMethod != null) {
				setMobileDataEnabledMethod.invoke(manager, enabled);
			}
		} catch (SecurityException e) {
			DebugFlags.logException(e);
		} catch (IllegalArgumentException e) {
			DebugFlags.logException(e);
		} catch (IllegalAccessException e) {
			DebugFlags.logException(e);
		} catch (InvocationTargetException e) {
			DebugFlags.logException(e);
		}
	}

	private boolean hasMobileDataMethods() {
		return (getMobileDataEnabledMethod != null) && (setMobileDataEnabledMethod != null);
	}

	private void loadMobileDataMethods() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		Method getMobileDataEnabled;
		Method setMobileDataEnabled;

		try {
			Class<?>[] setParamTypes = new Class[1];
			setParamTypes[0] = boolean.class;

			// Hidden ConnectivityManager methods, looked up by reflection.
			getMobileDataEnabled = ConnectivityManager.class.getMethod("getMobileDataEnabled");
			// The getter is invoked once as a probe. Its field is stored only if that call
			// succeeds, and the setter only if its lookup succeeds too. hasMobileDataMethods needs
			// both.
			boolean flag = (Boolean) getMobileDataEnabled.invoke(manager);
			DebugFlags.log("mobile data is " + flag);
			this.getMobileDataEnabledMethod = getMobileDataEnabled;

			setMobileDataEnabled = ConnectivityManager.class.getMethod("setMobileDataEnabled", setParamTypes);
			this.setMobileDataEnabledMethod = setMobileDataEnabled;
		} catch (SecurityException e) {
			DebugFlags.logException(e);
		} catch (NoSuchMethodException e) {
			DebugFlags.logException(e);
		} catch (IllegalArgumentException e) {
			DebugFlags.logException(e);
		} catch (IllegalAccessException e) {
			DebugFlags.logException(e);
		} catch (InvocationTargetException e) {
			DebugFlags.logException(e);
		}
	}

	@Override
	public void onDataRoamingDeclined() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Both request codes rerun onLetsGo, whatever the result code. Any other code throws.
			case FORCE_REQUEST:
			case SIM_REQUEST:
				onLetsGo();
				break;
			default:
				throw new AssertionError("This code should never be reached! Request code was: " + requestCode + "\n" + " Result code was: " + resultCode + "\n" + " Intent was: " + data.getAction());
		}
	}

	@Override
	public void onLoadFailed() {
		// The Wi-Fi wait ends on failure too, so the next search starts loading directly.
		wifiNeeded = false;
		dismissDialog(DIALOG_LOADING);
		DialogFragment dialog = new NoInternetDialogFragment();
		showDialog(dialog, "no_wifi_net");
	}

	@Override
	public void onRetry() {
		restart();
	}

	public void selectOperator(SettingsGroup operator) {
		onOperatorSelected(operator);
	}

	@Override
	public void onOtherSelected() {
		showLoadingDialog();
		getOperatorList().startLoad(false);
	}

	@Override
	public void onNumberReady(String phoneNumber) {
		String deviceID = getTelephonyManager().getDeviceId();

		this.phoneNumber = phoneNumber;
		// A leading "+" becomes "00", for example "+4512345678" becomes "004512345678".
		this.phoneNumber = this.phoneNumber.replace("+", "00");

		// The OTA SMS watcher is started before the rate-limit check, so it runs even when the
		// request is not sent again.
		Intent intent = new Intent(this, OTASMSService.class);
		intent.putExtra("device_id", deviceID);
		intent.putExtra("phone_nr", this.phoneNumber);
		startService(intent);
		String subscription = selectedSetting.getKey();
		ApnSetting mms = null;
		String mmsKey = null;
		ApnSetting iap = selectedSetting;
		List<ApnSetting> mmsTmp = getOperatorSelection().findMatchingMms(iap);

		if (mmsTmp == null || mmsTmp.size() == 0) {

		}
		else {
			mms = mmsTmp.get(0);
			mmsKey = mmsTmp.get(0).getKey();
		}
		SetupState.getInstance().setOperator(iap);
		SetupState.getInstance().setSubscription(mms);

		// Rate limit the feature.
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// The default of 0 means the first send is always allowed.
		long lastTime = prefs.getLong("last_setting_sent_time", 0);
		long now = System.currentTimeMillis();
		// Only proceed if 400sec time window has passed
		if ((now - lastTime <= 400000) && (DebugFlags.isAcraEnabled())) {
			SentFragment fragment = new SentFragment();
			fragment.setStatus(SentStatus.ALREADY_SENT);
			showFragment(fragment, STEP_7);
		}
		else {
			// Permit sending config
			SharedPreferences.Editor editor = prefs.edit();
			// The timestamp is written before sending, so a failed send still blocks a retry for
			// 400 s.
			editor.putLong("last_setting_sent_time", now);
			editor.commit();

			SettingRequest request = new SettingRequest(this.phoneNumber, subscription, deviceID, mmsKey);

			SettingSender sender = new SettingSender(this);
			sender.execute(new SettingRequest[] { request });

			SentFragment fragment = new SentFragment();
			fragment.setStatus(SentStatus.SENT);
			showFragment(fragment, STEP_7);
		}
	}

	@Override
	public void onAction() {
		// Finished! Nothing left to do.
		Intent intent = new Intent(this, ActivityConfigurationCompleted.class);
		startActivity(intent);
	}

	@Override
	public void showMessage(String message) {
		TextView lblAppName = (TextView) findViewById(R.id.lblAppName);
		TextView lblBetaTag = (TextView) findViewById(R.id.lblBetaTag);

		// A null or empty message restores the app name and shows the beta tag.
		if (("".equals(message)) || (message == null)) {
			message = getString(R.string.app_name);
			lblBetaTag.setVisibility(View.VISIBLE);
		}
		else {
			lblBetaTag.setVisibility(View.GONE);
		}
		lblAppName.setText(message);
	}

	@Override
	public void onSaved() {
		// Called when SettingSaver has stored the selected setting.
		runSetup();
	}
}
