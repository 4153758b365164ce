/*
 * Manages the logged-in account held in YiXin.config: it reads saved credentials, records login
 * results and server endpoints, and swaps per-user data when a different user logs in. onLogin
 * writes the LoginBean fields to config and compares the stored personal version with the
 * server's. That comparison decides whether to insert or update the local profile, sync profile
 * data and fetch a thumbnail avatar. It then starts the push, heartbeat and location services.
 * clearDataAfterLogin stashes the previous user's files, preferences and database and restores the
 * new user's, then rebuilds several managers' DAOs. AccountManagerDo routes personal-info HTTP
 * results to PersonalManager.
 */
package com.zaldavia.yixin.mergency.center.android.manager;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.db.YiXinDb;
import com.zaldavia.yixin.mergency.center.android.db.dao.PersonalDao;
import com.zaldavia.yixin.mergency.center.android.entity.Account;
import com.zaldavia.yixin.mergency.center.android.entity.Constants;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalVersion;
import com.zaldavia.yixin.mergency.center.android.http.Result;
import com.zaldavia.yixin.mergency.center.android.manager.listener.AccountListener;
import com.zaldavia.yixin.mergency.center.android.system.AmapServer;
import com.zaldavia.yixin.mergency.center.android.system.NotifiProcess;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.login.LoginBean;
import com.zaldavia.yixin.mergency.center.android.utility.FileLog;
import com.zaldavia.yixin.mergency.center.android.utility.FileUtil;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager implements AccountListener {
	private static final String TAG = AccountManager.class.getSimpleName();

	private static AccountManager instance;

	/**
	 * Replaced by reinitDao, which clearDataAfterLogin calls after YiXinDb.exchangeDBFile has
	 * swapped the database file.
	 */
	private PersonalDao mPersonDao = new PersonalDao();

	/**
	 * 在清除完数据库、重新登录后，需要重新初始化
	 */
	public void reinitDao() {
		mPersonDao = new PersonalDao();
	}

	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public synchronized static AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	public void bindUiHandler(Handler handler) {
		new WeakReference<Handler>(handler);
	}

	/**
	 * 获取账号登录原始数据
	 * 
	 * @return
	 */
	public static Account getCurrentAccount() {

		String name = YiXin.config.getString(
				"key.account.login.name", null);
		String pwd = YiXin.config.getString("key.account.login.pwd",
				null);
		String session = YiXin.config.getString("key.account.session",
				null);

		// Returns null unless the login name, password and session are all non-empty. When an
		// account is returned, uid defaults to 0, and privilege_id and permission may be null.
		Account account = null;
		if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(name)
				&& !TextUtils.isEmpty(session)) {
			account = new Account();
			account.loginName = YiXin.config.getString(
					"key.account.login.name", null);
			account.loginPwd = YiXin.config.getString(
					"key.account.login.pwd", null);
			account.session = YiXin.config.getString(
					"key.account.session", null);
			account.uid = YiXin.config.getLong("key.account.uid", 0);
			account.privilege_id = YiXin.config.getString(
					"yixin_shoppin_privilege_id", null);
			account.permission = YiXin.config.getString("key.user.permission",
					null);
		}

		return account;
	}

	public boolean hasRegistered() {
		String name = YiXin.config.getString(
				"key.account.login.name", null);
		String pwd = YiXin.config.getString("key.account.login.pwd",
				null);
		String session = YiXin.config.getString("key.account.session",
				null);

		// Uses the same three-key test as getCurrentAccount, so this is true exactly when
		// getCurrentAccount returns non-null.
		return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)
				&& !TextUtils.isEmpty(session);
	}

	/**
	 * 启动推送连接及心跳
	 */
	public void startServices() {
		NotifiProcess.setHttpClientIp();
		NotifiProcess.fpsCreateClient();
		NotifiProcess.fpsConnect();

		YiXin.startHeartbeat();
		// 位置上传: stopped again at logout (SettingManagersActivity) and on kick-out (YiXinReminderActivity)
		YiXin.context.startService(new Intent(YiXin.context, AmapServer.class));
	}

	/**
	 * 清除只在注册期间使用的config
	 */
	public void clearConfig() {
		// Called by onLogin before the new login values are written, so registration-only keys do
		// not outlive a successful login.
		YiXin.config.remove("key.temp.reg.pwd");
		YiXin.config.remove("key.temp.reg.type");
		YiXin.config.remove("key.register.enter.pincode.ui");
	}

	@Override
	public void onLogin(int resultCode, LoginBean beans) {
		// Only resultCode 1 is handled; any other code leaves config, the database and services
		// unchanged.
		if (resultCode == 1) {
			// 先存储一份
			PersonalBaseInfo obj = new PersonalBaseInfo();
			obj.uid = beans.getUid();
			obj.mobile = beans.getMobile();
			obj.privilege_id = beans.getPrivilege_id();

			PersonalVersion verObj = new PersonalVersion();
			verObj.serverProfileVersion = beans.getPiv();
			verObj.serverAvatarVersion = beans.getPav();
			verObj.lastSycTime = System.currentTimeMillis();

			obj.versionObj = verObj;

			clearConfig();

			YiXin.config.put("key.is.login.skyhospital",true);
			YiXin.config.put("key.account.login.name", beans.getMobile());
			FileLog.log("ccccca","KEY_ACCOUNT_LOGIN_NAME--onLogin--mobile" + beans.getMobile());
			YiXin.config.put("key.account.session", beans.getSs());
			FileLog.log("ccccca","KEY_ACCOUNT_SESSION--onLogin--ss");
			YiXin.config.put("key.last.login.uid", beans.getUid());
			YiXin.config.put("key.account.uid", beans.getUid());
			FileLog.log("ccccca","KEY_ACCOUNT_UID--onLogin--uid" + beans.getUid());
			YiXin.config.put("yixin_shoppin_privilege_id", obj.privilege_id);
			YiXin.config.put("key.lps.ip", beans.getLps_server());
			YiXin.config.put("key.lps.port", Integer.valueOf(beans.getLps_server_port()).intValue());
			YiXin.config.put("key.api.ip", beans.getFristaid_api_server());
			YiXin.config.put("key.api.port", beans.getFristaid_api_server_port());

			YiXin.config.put("key.mec.ip", beans.getFristaid_news_server());
			YiXin.config.put("key.mec.port", beans.getFristaid_news_server_port());

			YiXin.config.put("key.file.ip", beans.getFile_server());
			YiXin.config.put("key.file.port", beans.getFile_server_port());

			YiXin.config.put("key.push.server.type", beans.getPush_service_type());

			YiXin.config.put("key.last.tab.tag", "radio_sky");

			// Passes the API and news server endpoints that were just saved to the kit.
			YiXin.kit.initServerInfos(beans.getFristaid_api_server(),
					beans.getFristaid_api_server_port(),
					beans.getFristaid_news_server(),
					beans.getFristaid_news_server_port());

			// A null version means there is no local record for this uid, so the base info is
			// inserted. Otherwise the record is updated only when either server version differs.
			PersonalVersion currVer = PersonalManager.getInstance()
					.queryPersonalVersion(obj.uid);

			if (currVer == null) {
				mPersonDao.insertPersonalBaseInfo(obj);
			} else {
				if (currVer.serverProfileVersion != verObj.serverProfileVersion
						|| currVer.serverAvatarVersion != verObj.serverAvatarVersion) {
					// 服务器版本号发生改变，需要更新
					mPersonDao.updatePersonalInfo(obj);
				}
			}

			// The profile is synced when there is no local record or the server profile version
			// changed. For example, if the local serverProfileVersion is 3 and the login piv is 4,
			// sync runs with the stored clientProfileVersion; with no record it runs with 0.
			if (currVer == null
					|| currVer.serverProfileVersion != verObj.serverProfileVersion) {
				int clientVersion = (currVer != null) ? currVer.clientProfileVersion
						: 0;
				YiXin.kit.syncCurrPersonalInfo(clientVersion);
			}

			// The avatar is fetched only when the server avatar version is positive and is new or
			// changed. A pav of 0 never triggers a download. The target file path is built from
			// the uid and the avatar version.
			if (verObj.serverAvatarVersion > 0
					&& (currVer == null || currVer.serverAvatarVersion != verObj.serverAvatarVersion)) {
				File file = OtherUtilities.createAvatarFile(
						obj.uid, verObj.serverAvatarVersion, true);
				YiXin.kit.getThumbAvatar(obj.uid, file.getPath());
			}

			// Services start last, after config holds the new server addresses and push type.
			startServices();
			Print.d(TAG, "onLogin------>");
		}
	}

	@Override
	public void onGetProfile(int opCode, HashMap<String, String> values) {
		// Only opCode 1 is handled. The "data" value must be a JSON object with the server fields
		// read below.
		if (opCode == 1) {
			String json = values.get("data");
			try {
				JSONObject j = new JSONObject(json);
				YiXin.config.put("key.lps.ip", j.getString("lps_server"));
				YiXin.config.put("key.lps.port", j.getInt("lps_server_port"));
				YiXin.config.put("key.api.ip", j.getString("firstaid_api_server"));
				YiXin.config.put("key.api.port", j.getInt("firstaid_api_server_port"));


				YiXin.config.put("key.mec.ip", j.getString("firstaid_news_server"));
				YiXin.config.put("key.mec.port", j.getInt("firstaid_news_server_port"));

				YiXin.config.put("key.file.ip", j.getString("file_server"));
				YiXin.config.put("key.file.port", j.getInt("file_server_port"));

				YiXin.config.put("key.push.server.type", j.getInt("push_service_type"));

			} catch (JSONException e) {
				// Keys written before a missing or mistyped field stay written, the rest keep
				// their old values, and startServices still runs.
				e.printStackTrace();
			}
			startServices();
		}
	}

	/**
	 * 清除与登录用户相关数据
	 * 
	 * @param currUid
	 *            当前登录用户uid
	 * @return false:与上次登录用户相同，不清除；否则true
	 */
	public boolean clearDataAfterLogin(long currUid) {
		// 账号与原来不一致时，需要清除与用户相关的数据
		long lastUid = YiXin.config.getLong("key.last.login.uid",
				0);
		// The result is true on first login (lastUid 0, no swap) and when the uid changes, and
		// false for the same user. For example, last 5 and current 7 swaps data; last 7 and
		// current 7 returns false.
		boolean isNeedClear = lastUid == 0;
		if (lastUid != 0 && currUid != lastUid) {// 不是首次登陆
			isNeedClear = true;

			// 保存当前登录用户的登录信息
			String loginName = YiXin.config.getString(
					"key.account.login.name", null);
			String loginPwd = YiXin.config.getString(
					"key.account.login.pwd", null);

			YiXin.config.exchangeSPFile(lastUid, currUid);
			YiXin.config.put("key.create.shortcut", true);

			YiXin.config.put("key.account.login.name", loginName);
			YiXin.config.put("key.account.login.pwd", loginPwd);
			YiXin.config.put("key.last.login.uid", currUid);

			// Files and the database are swapped before the DAOs are rebuilt, so the new DAOs are
			// created after the new database file is in place.
			exchangeResFiles(lastUid, currUid);
			YiXinDb.exchangeDBFile(lastUid, currUid);

			// 重新初始化Dao
			getInstance().reinitDao();
			SettingManager.getInstance().reinitDao();
			PersonalManager.getInstance().reinitDao();
			TalkManager.getInstance().reinitDao();
			PayManager.getInstance().reinitDao();
		}
		return isNeedClear;
	}

	/**
	 * Makes two passes over Constants.ROOT_PATH. The first renames each visible entry to "." +
	 * lastUid + name; the second renames "." + loginUid + name back to name. For example, with
	 * lastUid 5 and loginUid 7, "avatar" becomes ".5avatar", and a stashed ".7avatar" becomes
	 * "avatar". An existing target is deleted before each rename.
	 */
	private void exchangeResFiles(long lastUid, long loginUid) {

		File rootFile = new File(Constants.ROOT_PATH);
		File[] files = rootFile.listFiles();
		if (files != null && files.length > 0) {
			for (File file : files) {
				try {
					// Hidden entries are skipped, so copies already stashed for any user are left
					// alone in this pass; apk and log files stay shared.
					if (file.getName().startsWith(".")) {
						continue;
					} else if (file.getName().contains(".apk")) {
						continue;
					}else if (file.getName().endsWith("log")) {
                        continue;
                    }

					File lastObj = new File(file.getParent() + "/."
							+ lastUid + file.getName());
					try {
						// Any older stashed copy for lastUid is deleted so that renameTo does not
						// meet an existing target.
						if (lastObj.exists()) {
							if (lastObj.isDirectory()) {
                        FileUtil.deleteDir(lastObj.getAbsolutePath());
							} else {
								lastObj.delete();
							}
						}
					} catch (Exception e) {
						e.getMessage();
					}
					// The rename result is only logged; on failure the file stays under its plain
					// name.
					boolean re = file.renameTo(lastObj);
					Print.i(TAG, "A: rename to<" + lastObj.getName() + ">(" + re
							+ ")");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The directory is listed again because the first pass renamed the entries.
			files = rootFile.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					try {
						String prefix = "." + loginUid;
						// A non-digit must follow the prefix. For example, with loginUid 7,
						// ".7avatar" matches, while ".75avatar" belongs to uid 75 and is skipped.
						if (file.getName().startsWith(prefix)
								&& file.getName().length() > prefix.length()
								&& !Character.isDigit(file.getName().charAt(prefix.length()))) {
							// Only the leading "." + loginUid is removed.
							String loginName = file.getName().substring(prefix.length());
							File loginFile = new File(file.getParent() + "/"
									+ loginName);
							try {
								if (loginFile.exists()) {
									if (loginFile.isDirectory()) {
										FileUtil.deleteDir(loginFile.getAbsolutePath());
									} else {
										loginFile.delete();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							boolean re = file.renameTo(loginFile);
							Print.i(TAG, "B: <" + file.getName() + "> to <"
									+ loginFile.getName() + ">(" + re + ")");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void AccountManagerDo(Result result) {
		// For avatar, friend-detail and user-by-id results, requesterId is parsed as a uid with
		// Long.parseLong, which throws on non-numeric text. Types not listed here are ignored.
		switch (result.type) {
			case GET_PERSONAL_INFO:
				PersonalManager.getInstance().onGetPersonalInfo(result.opCode,
						result.values);
				break;

			case GET_AVATAR_THUMB:
				PersonalManager.getInstance().onGetThumbAvatar(result.opCode,
						Long.parseLong(result.requesterId),
						result.obj.toString());
				break;

			case GET_FRIENDS_BASE_INFO:
				PersonalManager.getInstance().onSyncFriendProfiles(result.opCode,
						result.values);
				break;

			case GET_FRIEND_PERSONAL_INFO:
				PersonalManager.getInstance().onSyncFriendDetailInfo(result.opCode, Long.parseLong(result.requesterId), result.values);
				break;

			case GET_USER_BY_ID_URL:
				PersonalManager.getInstance().onSyncUserDetailInfoByID(result.opCode, Long.parseLong(result.requesterId), result.values);
				break;


		}
	}
}
