package com.tw.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Checks a resident ID number of the People's Republic of China (GB 11643-1999): 18 characters,
 * 6-digit area code, birth date yyyyMMdd, 3-digit sequence, ISO 7064 MOD 11-2 check character.
 * The old 15-digit form was replaced by 2013 and is refused.
 */
public class IDCardValidate {

	/** Province-level area codes (first two digits); 81-83 are Hong Kong, Macao and Taiwan residence permits. */
	private static final List<String> PROVINCES = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
			"31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53",
			"54", "61", "62", "63", "64", "65", "71", "81", "82", "83");

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	private static final String CHECK_CHARS = "10X98765432";

	/**
	 * @return "" when the number is valid, else a message saying what is wrong
	 */
	public String IDCardValidate(String id) throws ParseException {
		if (id == null) id = "";
		id = id.trim().toUpperCase();
		if (id.length() != 18) {
			return "身份证号码长度应为18位";
		}
		if (!id.substring(0, 17).matches("\\d{17}") || "0123456789X".indexOf(id.charAt(17)) < 0) {
			return "身份证号码前17位应为数字，最后一位应为数字或X";
		}
		if (!PROVINCES.contains(id.substring(0, 2))) {
			return "身份证号码地区编码错误";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		Date birth;
		try {
			birth = format.parse(id.substring(6, 14));
		} catch (ParseException e) {
			return "身份证号码出生日期无效";
		}
		if (Integer.parseInt(id.substring(6, 10)) < 1900 || birth.after(new Date())) {
			return "身份证号码出生日期不在有效范围内";
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		if (CHECK_CHARS.charAt(sum % 11) != id.charAt(17)) {
			return "身份证号码校验位错误，不是有效的身份证号码";
		}
		return "";
	}
}
