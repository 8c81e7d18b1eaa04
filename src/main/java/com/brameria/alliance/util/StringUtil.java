/*
 * Validates mobile numbers, email addresses and 18-character ID numbers with patterns and a
 * weighted checksum, and reads the app's version code.
 */
package com.brameria.alliance.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.regex.Pattern;

public class StringUtil {
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String ID_CHECK = "10X98765432";

	/** A mainland mobile number: 11 digits starting with 13-19. */
	public static boolean isPhone(String s) {
		return s != null && PHONE.matcher(s).matches();
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	/** An 18-character resident ID number whose last character matches its checksum. */
	public static boolean personIdValidation(String id) {
		if (id == null || !id.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		// Each of the first 17 digits is multiplied by its weight, and the sum mod 11 picks the
		// expected check character; e.g. seventeen zeros give sum 0, index 0, so '1' is expected.
		// A lowercase x is upper-cased first.
		return Character.toUpperCase(id.charAt(17)) == ID_CHECK.charAt(sum % 11);
	}

	/** The app's version code, 0 if unknown. */
	public static int getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
