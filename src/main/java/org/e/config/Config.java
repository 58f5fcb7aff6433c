package org.e.config;

/**
 * 配置类
 * 
 */
public class Config {

	/**
	 * 启用调试信息
	 */
	public static boolean DEBUG = true;
}
