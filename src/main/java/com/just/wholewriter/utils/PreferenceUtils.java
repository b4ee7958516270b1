package com.just.wholewriter.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user as kept on this install. Without a stored account the install's own id is the
 * account, and the nick is made from it the way the server makes it.
 */
public class PreferenceUtils {
	private static final String PREFS_FILE = "wholewriter_user";
	private SharedPreferences prefs;
	private Context context;

	private PreferenceUtils(Context context) {
		this.context = context.getApplicationContext();
		prefs = this.context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
	}

	public static PreferenceUtils getInstance(Context context) {
		return new PreferenceUtils(context);
	}

	public String getSettingUserAccount() {
		return prefs.getString("user_account", new DeviceUuidFactory(context).getDeviceUuid().toString());
	}

	public String getSettingUserPic() {
		return prefs.getString("user_pic", "");
	}

	public String getSettingUserNickName() {
		String account = getSettingUserAccount();
		return prefs.getString("user_nickname", "写手" + account.substring(0, Math.min(6, account.length())));
	}
}
