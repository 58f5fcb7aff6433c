/*
 * Wraps a JSON response body parsed with fastjson, keeping rlt_code and rlt_msg for quick access
 * and exposing typed lookups on the remaining fields.
 */
package cn.lorbevio.locker.notwork;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class ResponseParser {

	private String code = "";
	private String msg = "";
	private JSONObject json;

	public ResponseParser(String json) {

		try {

			// A null or malformed body lands in the catch, leaving code and msg empty and json an
			// empty object; a valid body without rlt_code makes code null.
			this.json = JSONObject.parseObject(json);
			this.code = this.json.getString("rlt_code");
			this.msg = this.json.getString("rlt_msg");

		} catch (JSONException | NullPointerException e) {
			this.json = new JSONObject();
		}
	}

	public String getCode() {
		return code;
	}

	public String getString(String key) {
		return json.getString(key);
	}

	/**
	 * getIntValue gives 0 for a missing key.
	 */
	public int getInt(String key) {
		return json.getIntValue(key);
	}

	public String getMsg() {
		return msg;
	}

	public long getLong(String key) {
		return json.getLong(key);
	}

	public JSONObject getJson() {
		return json;
	}

	public JSONObject getJsonObject(String key) {
		return json.getJSONObject(key);
	}

}
