/*
 * Downloads an APK from a given URL into the download folder on external storage, resuming a
 * partial file when it can, and reports through a Handler. Partial data lives in a ".apkpart" file
 * named from channel and app id. A file younger than 24 hours is resumed with a Range request
 * after a HEAD request resolves redirects, while an older one is deleted. Progress goes out as
 * REFRESH_DOWNLOAD_PROGRESS percentages, completion as UPDATE_DOWNLOAD_FINISH, and failures as
 * UPDATE_DOWNLOAD_ERROR carrying what is needed to retry.
 */
package com.soltaza.thread;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.soltaza.HJApi;
import com.soltaza.wrapper.bean.HJInitInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class DownloadApkThread implements Runnable {
	private static String TAG = DownloadApkThread.class.getName();

	private HJInitInfo initInfo;

	private String channel;

	private Handler handler;

	/**
	 * Static and volatile, so stop() called from any thread is seen by the download loop. It is
	 * shared by all instances and each constructor clears it, so creating a new download also
	 * drops a pending cancel.
	 */
	private static volatile boolean cancelUpdate = false;

	private String url;

	private boolean isForceUpdate;

	public DownloadApkThread(HJInitInfo initInfo, String channel, Handler handler, String url, boolean isForceUpdate) {
		this.initInfo = initInfo;
		this.channel = channel;
		this.handler = handler;
		this.url = url;
		this.isForceUpdate = isForceUpdate;

		// Cleared here rather than in run, so a stop() issued after construction but before run
		// starts still cancels.
		cancelUpdate = false;
	}
	public static void stop() {
		cancelUpdate = true;
	}
	public void run() {
		try {
			// 判断SD卡是否存在，并且是否具有读写权限
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// 获得存储卡的路径
				String savePath = Environment.getExternalStorageDirectory() + "/download";
				File file = new File(savePath);
				// 判断文件目录是否存在
				if (!file.exists()) {
					file.mkdir();
				}
				
				long downloadTotalSize = 0;
				URL serverUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) serverUrl.openConnection();
				// The name depends only on channel and app id, so a later run finds and resumes
				// the bytes an earlier run left behind.
				File apkpartFile = new File(savePath, channel + initInfo.getAppId() + ".apkpart");
				if (apkpartFile.exists()) {
					Date today = new Date();
					// 86,400,000 ms: a partial file last modified 23 hours ago is resumed, one
					// modified 25 hours ago is deleted.
					long expire = 24 * 60 * 60 * 1000;
					if (apkpartFile.lastModified() + expire > today.getTime()) {
						// 已下载部分文件未过期，继续下载
						// 先获取服务器返回的302地址和HTTP代码，看是否支持Range头以决定是否继续下载
						conn.setRequestMethod("HEAD");
						conn.setInstanceFollowRedirects(true);
						conn.setConnectTimeout(15 * 1000);
						conn.setReadTimeout(15 * 1000);
						int code = conn.getResponseCode();
						Log.i(TAG, "http code:" + code);
						if (code < 0) {
							conn.disconnect();
							sendErrorMsg();
							return;
						}
						// After the HEAD request the connection's URL is the final address after
						// redirects. It replaces url, so both the ranged GET and any error message
						// use it.
						url = conn.getURL().toString();
						Log.i(TAG, "redirect to:" + url);
						conn.disconnect();
						// 使用新地址
						serverUrl = new URL(url);
						conn = (HttpURLConnection) serverUrl.openConnection();

						// 计算已下载的文件大小
						downloadTotalSize = apkpartFile.length();
						Log.i(TAG, "apk part size:" + downloadTotalSize);
						// Requests bytes from the saved length onward; with 1,000 bytes already
						// saved the header is "bytes=1000-".
						conn.setRequestProperty("Range", "bytes=" + downloadTotalSize + "-");
					} else {
						// 已下载部分文件已过期，删除并重新下载
						Log.i(TAG, "apk part is too old:" + new Date(apkpartFile.lastModified()).toString());
						apkpartFile.delete();
					}
				}

				conn.setInstanceFollowRedirects(true);
				conn.setConnectTimeout(15 * 1000);
				conn.setReadTimeout(15 * 1000);
				int code = conn.getResponseCode();
				Log.i(TAG, "http code:" + code);
				if (code < 0) {
					conn.disconnect();
					sendErrorMsg();
					return;
				}
				Log.i(TAG, "Content-Range:" + conn.getHeaderField("Content-Range"));
				// When resuming, a reply without Content-Range would be the whole file, and
				// appending it would spoil the partial file. So the partial file is deleted and an
				// error is sent, and the next attempt starts from zero.
				if (downloadTotalSize > 0 && conn.getHeaderField("Content-Range") == null) {
					// 不支持Content-Range头，将已下载的部分删除
					Log.i(TAG, "not support Content-Range:" + url);
					apkpartFile.delete();
					conn.disconnect();
					sendErrorMsg();
					return;
				}

				long apkSize = conn.getContentLength();
				Log.i(TAG, "apk size:" + apkSize);
				// On a ranged reply getContentLength counts only the remaining bytes, so the saved
				// length is added: 1,000 saved plus 9,000 remaining gives 10,000.
				apkSize += downloadTotalSize;

				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(apkpartFile, true);
				byte[] buf = new byte[64 * 1024];
				int progress = 0;
				int numread;
				while (true) {
					numread = is.read(buf);
					if (numread > 0) {
						downloadTotalSize += numread;
					}
					// Integer percentage of the expected total, sent only when it rises rather
					// than on every read; with 2,500 of 10,000 bytes it is 25.
					int currentProgress = (int) (((float) downloadTotalSize / apkSize) * 100);
					if (currentProgress > progress) {
						progress = currentProgress;

						Bundle data = new Bundle();
						data.putInt("progress", progress);

						Message msg = new Message();
						msg.what = HJApi.REFRESH_DOWNLOAD_PROGRESS;
						msg.setData(data);
						handler.sendMessage(msg);
					}

					// read returns -1 at end of stream. The check comes after the progress update,
					// so the final percentage is sent before finishing.
					if (numread <= 0) {
						// 下载完毕，退出循环
						fos.close();
						is.close();
						Log.i(TAG, "download size:" + downloadTotalSize);
						// The size check applies only when the expected size is positive. The
						// partial file is kept on a mismatch, so a retry can resume from it.
						if (apkSize > 0 && downloadTotalSize != apkSize) {
							// 下载大小与文件大小相比不匹配，失败
							sendErrorMsg();
						} else {
							// 通知下载完毕
							handler.sendEmptyMessage(HJApi.UPDATE_DOWNLOAD_FINISH);
						}
						break;
					}

					// 写入文件
					fos.write(buf, 0, numread);

					//判断是否取消下载
					if (cancelUpdate) {
						// Cancellation is checked after each write, so the bytes of that pass are
						// saved for a later resume. No message reports the cancel apart from
						// HIDE_LOADING.
						fos.close();
						is.close();
						break;
					}
				}

				conn.disconnect();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			// 下载异常
			sendErrorMsg();
		}
		// Reached after success, cancel, an exception, or when storage is not mounted. The early
		// returns for a bad HTTP code or a missing Content-Range skip it.
		handler.sendEmptyMessage(HJApi.HIDE_LOADING);
	}

	/**
	 * The Bundle has the same keys as CheckUpdateThread's NEED_NOTICE data (needUpdate, url,
	 * isForceUpdate), so the receiver can offer the update again. url may already be the
	 * redirected address.
	 */
	private void sendErrorMsg() {
		Bundle data = new Bundle();
		data.putBoolean("needUpdate", true);
		data.putString("url", url);
		data.putBoolean("isForceUpdate", isForceUpdate);

		Message msg = new Message();
		msg.what = HJApi.UPDATE_DOWNLOAD_ERROR;
		msg.setData(data);
		handler.sendMessage(msg);
	}

}
