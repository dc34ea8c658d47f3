/*
 * Returns the first Google account name containing "@", or "" when none exists, and returns the
 * literal "<6" on API levels at or below ECLAIR_0_1.
 */
package apn;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;

import java.util.LinkedList;
import java.util.List;

public final class GoogleAccounts
{
	public static String getAccountName(final Context context)
	{
		// The account lookup is only attempted on API levels above ECLAIR_0_1.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_0_1)
		{
			final AccountManager accountManager = AccountManager.get(context);

			final Account[] accounts = accountManager.getAccountsByType("com.google");

			final List<String> emailAddresses = new LinkedList<String>();

			for (final Account account : accounts)
			{
				// Names without "@" are skipped, so only email-shaped names can be returned.
				if (account.name.contains("@")){
					emailAddresses.add(account.name);
				}
			}

			if (emailAddresses.isEmpty() || emailAddresses.get(0) == null)
			{
				return "";
			}

			return emailAddresses.get(0);
		}
		else
		{
			return "<6";
		}
	}
}
