/*
 * Builds the execute endpoint from a base URL that the lorbevio.api.root system property can
 * override.
 */
package cn.lorbevio.locker.notwork;

public class ApiConfig {

	private static String BASE_URL = System.getProperty("lorbevio.api.root", "https://service.example/");
	
	public static String EXECUTE_URL = BASE_URL + "auth_code/execute";

}
