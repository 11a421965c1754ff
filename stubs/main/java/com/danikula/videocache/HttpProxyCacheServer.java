// Stand-in for danikula's com.danikula.videocache.HttpProxyCacheServer, a local proxy that caches
// a video while it plays. Here the player is given the video's own address, which plays the same
// video without the cache.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

	public HttpProxyCacheServer(Context context) {
	}

	public String getProxyUrl(String url) {
		return url;
	}
}
