/*
 * Backs the web detail page shown with a video ad. When the video is about to present, it loads
 * the ad's detail as HTML or as a URL. It also intercepts page navigations whose host is one of a
 * fixed set of command words. WebClient sends both shouldOverrideUrlLoading variants to
 * shouldInterceptUrl, which closes or replays the video, starts an APK download, opens an outside
 * link while recording the package as downloaded, or loads another URL in the view. The
 * constructor registers on VideoListenerHub; unregisterListener removes it.
 */
package com.evtatro.android_independent_video_sdk.presenter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtatro.android_independent_video_sdk.IndependentVideoAvailableState;
import com.evtatro.android_independent_video_sdk.IndependentVideoListener;
import com.evtatro.android_independent_video_sdk.presenter.view.WebAdView;
import com.evtatro.android_independent_video_sdk.util.LogUtil;
import com.evtatro.android_independent_video_sdk.data.AdManager;
import com.evtatro.android_independent_video_sdk.data.VideoReporter;
import com.evtatro.android_independent_video_sdk.data.apkdownload.ApkDownloadHelper;
import com.evtatro.android_independent_video_sdk.data.cache.AdCacheDatabase;
import com.evtatro.android_independent_video_sdk.listener.VideoListenerHub;
import com.evtatro.android_independent_video_sdk.model.LocationInfo;
import com.evtatro.android_independent_video_sdk.model.VideoAd;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebPresenter implements IndependentVideoListener {
	private VideoAd adInfo = null;

	/**
	 * Set by the first replay command and never reset, so later completions skip the click and
	 * play reports.
	 */
	private boolean replayed = false;
	private WebAdView adView;
	private Activity activity;
	private Uri currentUri;

	public WebPresenter(Activity activity, WebAdView adView) {
		this.activity = activity;
		this.adView = adView;
		VideoListenerHub.getInstance().addListener(this);
	}

	/**
	 * A non-empty request string takes priority over the uri argument. Handled hosts return true
	 * so the WebView does not load them itself; any other host returns false and loads normally.
	 */
	private boolean shouldInterceptUrl(Uri uri, String request) {
		if (!TextUtils.isEmpty(request)) {
			uri = Uri.parse(request);
		}
		String host = uri.getHost();
		LogUtil.e("dealWebViewClientRequest host:" + host);
		boolean result = false;

		if ("videoclose".equals(host)) {
			LogUtil.e("intercept web request : videoclose");
			adView.closeVideo();
			result = true;
		} else if ("replay".equals(host)) {
			LogUtil.e("intercept web request : replay");
			replayed = true;
			adView.replay();
			result = true;
		} else if ("store".equals(host)) {//下载app
			// Relies on videoWillPresent having set adInfo before the page can be used.
			VideoReporter.getInstance(activity).reportDetailDownload(adInfo.videoId, adInfo.trackingParam);
			LogUtil.e("intercept web request : store :" + adInfo.appName + ":" + adInfo.packageName + ":" + uri.toString());
			String fileUrl = uri.getQueryParameter("file_url");
			try {
				// The file_url query value is percent-decoded as UTF-8 (so %2F becomes /) and
				// stored on the ad before the download starts.
				fileUrl = URLDecoder.decode(fileUrl, "utf-8");
				adInfo.fileUrl = fileUrl;
				LogUtil.e("dealWebViewClientRequest" + fileUrl);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Posts the download start to the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ApkDownloadHelper.getInstance(activity).startDownload(adInfo);
				}
			});
			result = true;
		} else if ("outapp".equals(host)) {//打开外部链接或app
			VideoReporter.getInstance(activity).reportAppOpen(adInfo.videoId, adInfo.trackingParam);
			LogUtil.e("intercept web request : outapp");
			String outUrl = uri.getQueryParameter("url");
			adView.openOutside(outUrl);
			// With download=1 and a non-empty package, a record with state 1 and a download time
			// in seconds is saved; AddPacageBroadCastReceiver later moves it to 2, 3 or 4.
			if ("1".equals(uri.getQueryParameter("download"))) {
				String packageName = uri.getQueryParameter("package");
				if (!TextUtils.isEmpty(packageName)) {
					LocationInfo info = new LocationInfo();
					info.packageName = packageName;
					info.state = 1;
					info.downloadTime = System.currentTimeMillis() / 1000L;
					AdCacheDatabase.getInstance(activity).savePackage(info);
				}
			}

			result = true;
		} else if ("inapp".equals(host)) {
			LogUtil.e("intercept web request : inapp");
			String inUrl = uri.getQueryParameter("url");
			adView.loadUrl(inUrl);
			result = true;
		}

		return result;
	}

	/**
	 * Pings each win-notice URL; it is called only from videoCompletePlay when no replay has
	 * happened.
	 */
	private void reportClick() {
		LogUtil.e("@@@---汇报点击", "-------------");

		if (adInfo.winNoticeUrls != null && adInfo.winNoticeUrls.length > 0) {
			for (String url : adInfo.winNoticeUrls) {
				LogUtil.e("@@@---汇报点击，url=", url);
				VideoReporter.getInstance(activity).send(url, null);
			}
		}
	}

	public WebClient newWebClient() {
		return new WebClient();
	}

	public void unregisterListener() {
		VideoListenerHub.getInstance().removeListener(this);
	}

	@Override
	public void videoCompletePlay() {
		LogUtil.e("wvpresenter videoCompletePlay");
		if (!replayed) {
			reportClick();
			VideoReporter.getInstance(activity).reportPlayAct(adInfo.videoId, adInfo.trackingParam);
		}
		// The view is told the play has finished whether or not reports were sent.
		adView.onPlayFinished(adInfo.templateId);
	}

	@Override
	public void videoDidClosed() {
		LogUtil.e("wvpresenter videoDidClosed");
		// Close can arrive before videoWillPresent has set adInfo, so nothing is shown in that
		// case.
		if (adInfo != null) {
			adView.onPlayFinished(adInfo.templateId);
		}
	}

	@Override
	public void videoDidFinishLoad(boolean status) {
		LogUtil.e("wvpresenter videoDidFinishLoad---------------------------------------");
	}

	@Override
	public void videoDidLoadError(String msg) {
		LogUtil.e("wvpresenter videoDidLoadError");
	}

	@Override
	public void videoDidStartLoad() {
		LogUtil.e("wvpresenter videoDidStartLoad");
	}

	@Override
	public void videoPlayError(String msg) {
		LogUtil.e("wvpresenter videoPlayError");
	}

	@Override
	public void videoVailable(IndependentVideoAvailableState status) {
		LogUtil.e("wvpresenter videoVailable :" + status.name());
	}

	@Override
	public void videoWillPresent() {
		// The ad is fetched once and kept; AdManager's current video is not cleared here.
		if (adInfo == null) {
			adInfo = AdManager.getInstance(activity).getCurrentVideo();
		}
		LogUtil.e("wvpresenter videoWillPresent " + adInfo.detailType);
		// A detailType other than "html" or "url" loads nothing.
		if ("html".equals(adInfo.detailType)) {
			adView.loadHtml(adInfo.detail);
		} else if ("url".equals(adInfo.detailType)) {
			adView.loadUrl(adInfo.detail);
		}
	}

	/**
	 * The API 21 overload passes the parsed Uri, and the older overload passes the raw URL string.
	 */
	public class WebClient extends WebViewClient {
		@TargetApi(21)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			Uri uri = request.getUrl();
			return shouldInterceptUrl(uri, null);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return shouldInterceptUrl(null, url);
		}
	}
}
