/*
 * Part of the API server stand-in (see ApiServer): the version check the splash screen makes.
 */
package com.sz.tongwang.stub;

import java.util.Map;

class StartApi {

	static void register(final ApiServer server) {
		// Releases newer than the caller's: the strongest rank among them (2 quiet, 3 recommended, 4 forced)
		// and the newest one's name and package; 1 when the caller is up to date.
		server.on(ApiServer.API, "user/checkVersion", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				int current = call.intParam("coreVersion", 0);
				Map<String, Object> newest = null;
				double rank = 1;
				for (Map<String, Object> release : server.where("releases", "belong", call.param("belong"))) {
					double core = ((Number) release.get("coreVersion")).doubleValue();
					if (core > current) {
						rank = Math.max(rank, ((Number) release.get("rank")).doubleValue());
						if (newest == null || core > ((Number) newest.get("coreVersion")).doubleValue()) {
							newest = release;
						}
					}
				}
				if (newest == null) {
					return ApiServer.ok(ApiServer.map("releaseRank", 1, "newVersions", "", "newAddress", "", "newCoreVersion", current));
				}
				return ApiServer.ok(ApiServer.map("releaseRank", rank, "newVersions", newest.get("versions"),
						"newAddress", server.url("/files/" + newest.get("file")), "newCoreVersion", newest.get("coreVersion")));
			}
		});
	}
}
