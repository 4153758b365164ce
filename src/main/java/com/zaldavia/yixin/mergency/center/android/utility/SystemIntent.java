/*
 * Static helpers that wrap common system actions (messaging, calling, contacts, launcher and
 * package install) in Intents started from a Context the caller supplies. Each launch sets
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when that Context is not an Activity, so the
 * application Context may be passed. The SMS and call helpers catch launch failures and show a
 * toast instead of throwing.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.base.CustomListDialog;
import com.zaldavia.yixin.mergency.center.android.ui.login.WelcomeActivity;

public class SystemIntent {
	/**
	 * Resolving ACTION_MAIN with CATEGORY_HOME opens the default home screen, which sends the
	 * calling app to the background.
	 */
	public static void backToDesktop(Context context) {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		home.addCategory(Intent.CATEGORY_HOME);
		context.startActivity(home);
	}

	public static void sendSms(Context context, String number, String smsContent) {
		Uri uri;

		// With no number, the bare smsto: URI opens the composer without a recipient so the user
		// picks one; for example, number 12345 becomes smsto:12345.
		if (TextUtils.isEmpty(number)) {
			uri = Uri.parse("smsto:");
		} else {
			uri = Uri.parse(String.format("%s%s", "smsto:", number));
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		// The body is attached only when it is non-empty, so otherwise the composer opens blank.
		if (!TextUtils.isEmpty(smsContent)) {
			intent.putExtra("sms_body", smsContent);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// ActivityNotFoundException and SecurityException come before the generic Exception so
		// each gets its own toast; a broader catch placed first would not compile.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			OtherUtilities.showToastText("The device do not have sms app.");
		} catch (SecurityException e) {
			OtherUtilities.showToastText("The device denial send sms.");
		} catch (Exception e) {
			OtherUtilities.showToastText("The device send sms failed.");
		}
	}

	public static void dailGSM(Context context, String number) {

		// ACTION_CALL dials at once with no confirmation screen and needs the CALL_PHONE
		// permission; without it, startActivity throws the SecurityException caught below.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(String.format("%s%s", "tel:", number)));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			OtherUtilities.showToastText("The device do not have phone app.");
		} catch (SecurityException e) {
			OtherUtilities.showToastText("The device denial call gsm.");
		} catch (Exception e) {
			OtherUtilities.showToastText("The device dial gsm failed.");
		}
	}

	public static void createShortcut(Context context) {
		// The flag is stored before the broadcast is sent, so the shortcut request goes out at
		// most once, even if no launcher acts on it.
		boolean isCreated = YiXin.config.getBoolean("key.create.shortcut", false);
		if (isCreated) {
			return;
		}
		YiXin.config.put("key.create.shortcut", true);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(context, WelcomeActivity.class));
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// Asks the launcher not to add a second icon when one with the same name and intent
		// already exists.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.mipmap.icon));
		context.sendBroadcast(shortcut);

	}

	public static void addContact(Context context) {
		try {
			Intent intent;
			// If starting this insert screen throws, the catch opens a fixed contacts-editor
			// component instead.
			intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			// Fallback to the Coolpad (yulong) contacts editor
			Intent intent = new Intent();
			ComponentName comp = new ComponentName("com.yulong.android.contacts", "com.yulong.android.contacts.ui.main.ContactEditActivity");
			intent.setComponent(comp);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void addOrInsertContact(final Context context, final String number) {
		// Item order matters: index 0 saves the number as a new contact and index 1 adds it to an
		// existing one, matching the switch cases below.
		final String[] items = new String[] { context.getText(R.string.contact_ope_save_new).toString(), context.getText(R.string.contact_ope_save_add).toString() };
		String title = context.getText(R.string.contact_ope_save_title).toString() + "\n" + number;
		CustomListDialog.Builder builder = new CustomListDialog.Builder(context);
		builder.setTitle(title);
		builder.setItems(items, new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {
				Intent saveIntent = new Intent();
				switch (which) {
				case 0:
					saveIntent.setAction(Intent.ACTION_INSERT);
					saveIntent.setData(ContactsContract.Contacts.CONTENT_URI);

					break;
				case 1:
					// INSERT_OR_EDIT with the contact item type lets the user pick an existing
					// contact to receive the number, or create a new one.
					saveIntent.setAction(Intent.ACTION_INSERT_OR_EDIT);
					saveIntent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
					break;
				}
				// Both choices prefill the phone field with the number shown in the dialog title.
				saveIntent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
				saveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(saveIntent);
			}

		});


		final CustomListDialog listDialog = builder.create();

		listDialog.show();

	}

	public static void installApk(Context context, String apkAbsolutePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + apkAbsolutePath), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
