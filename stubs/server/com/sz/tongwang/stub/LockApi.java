/*
 * Part of the API server stand-in (see ApiServer): the URLs of door-lock screens and the lock authorization server (issues 12, 13).
 */
package com.sz.tongwang.stub;

class LockApi {

	static void register(ApiServer server) {
	}
}
