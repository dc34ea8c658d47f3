/*
 * Asks the would_vote yes/no question in a non-cancelable dialog. VoteYesListener handles Yes, and
 * VoteConfirmListener only dismisses on No. No host callback is attached by this class.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bradator.R;

public class VoteConfirmDialogFragment extends DialogFragment {

	public VoteConfirmDialogFragment() {
		setCancelable(false);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		String yes = getResources().getString(android.R.string.yes);
		String no = getResources().getString(android.R.string.no);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getResources().getString(R.string.would_vote)).setPositiveButton(yes, new VoteYesListener(this))
				.setNegativeButton(no, new VoteConfirmListener(this));
		return builder.create();
	}
}
