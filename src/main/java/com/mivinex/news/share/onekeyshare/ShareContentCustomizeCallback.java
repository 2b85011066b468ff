/*
 * Callback that lets callers edit the share parameters for each platform before sharing.
 */
package com.mivinex.news.share.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	/**
	 *  自定义分享内容的具体实现
	 *  <p>由在分享前编辑分享内容和分享平台时由开发者本人实现
	 */
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
