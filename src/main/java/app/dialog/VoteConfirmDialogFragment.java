package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bradator.R;

/**
 * Asks whether the user would vote. Unlike the other prompts, it needs no host callback.
 */
public class VoteConfirmDialogFragment extends DialogFragment {

	public VoteConfirmDialogFragment() {
		b(false);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		String s1 = i().getString(android.R.string.yes);
		String s2 = i().getString(android.R.string.no);
		AlertDialog.Builder builder = new AlertDialog.Builder(h());
		// Yes goes to VoteYesListener; No goes to VoteConfirmListener.
		builder.setMessage(i().getString(R.string.would_vote)).setPositiveButton(s1, new VoteYesListener(this))
				.setNegativeButton(s2, new VoteConfirmListener(this));
		return builder.create();
	}
}
