/*
 * Downloads the update APK into a "download" folder on external storage and reports progress,
 * finish or error to the Handler. A ".apkpart" file named by the MD5 of the URL is resumed with an
 * HTTP Range request if it is less than a day old. stop() may be called from another thread; the
 * loop checks the flag after each chunk, so cancelling leaves the partial file for a later resume.
 * HIDE_LOADING is sent when run reaches its end, including after an exception.
 */
package com.soltaza.thread;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;

import com.soltaza.HJApi;
import com.soltaza.wrapper.util.HJLog;
import com.soltaza.wrapper.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class HJDownloadApkThread implements Runnable
{
	private Handler mHandler;
	/**
	 * Volatile so a stop() call on another thread is seen by the download loop.
	 */
	private volatile boolean cancelUpdate = false;
	private String updateURL;
	private int isForceUpdate;

	public HJDownloadApkThread(Handler mHandler, String updateURL, int isForceUpdate)
	{
		this.mHandler = mHandler;
		this.updateURL = updateURL;
		this.isForceUpdate = isForceUpdate;
	}

	public void stop()
	{
		cancelUpdate = true;
	}

	@Override
	public void run()
	{
		int progress = 0;
		try
		{
			// When storage is not mounted nothing is downloaded.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				String savePath = Environment.getExternalStorageDirectory() + "/download";
				File file = new File(savePath);
				if (!file.exists())
				{
					file.mkdir();
				}
				HttpURLConnection conn = (HttpURLConnection) new URL(updateURL).openConnection();

				long fileSize = 0;
				int httpCode = 0;
				// Naming by the URL hash maps the same URL to the same partial file across runs.
				File apkFile = new File(savePath, MD5Util.MD5(updateURL) + ".apkpart");
				HJLog.d(apkFile.getPath());
				if (apkFile.exists())
				{
					// resume a partial download that is less than a day old
					if (apkFile.lastModified() + DateUtils.DAY_IN_MILLIS > System.currentTimeMillis())
					{
						// A HEAD request follows redirects first, so the Range request goes
						// straight to the final location.
						conn.setRequestMethod("HEAD");
						conn.setInstanceFollowRedirects(true);
						conn.setConnectTimeout(15000);
						conn.setReadTimeout(15000);
						httpCode = conn.getResponseCode();
						HJLog.d("http code:" + httpCode);

						if (httpCode < 0)
						{
							conn.disconnect();
							sendErrorMsg();
							return;
						}

						// The resolved URL replaces updateURL and is what sendErrorMsg later
						// reports.
						updateURL = conn.getURL().toString();
						HJLog.d("redirect to:" + updateURL);
						conn.disconnect();

						conn = (HttpURLConnection) new URL(updateURL).openConnection();
						fileSize = apkFile.length();
						HJLog.d("apk part size:" + fileSize);
						// Asks for the bytes after those already saved; with 1,000,000 bytes on
						// disk this sends "bytes=1000000-".
						conn.setRequestProperty("Range", "bytes=" + fileSize + "-");
					}
					else
					{
						HJLog.d("apk part is too old:" + new Date(apkFile.lastModified()).toString());
						apkFile.delete();
					}
				}
				conn.setInstanceFollowRedirects(true);
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				httpCode = conn.getResponseCode();
				HJLog.d("http code:" + httpCode);

				if (httpCode < 0)
				{
					conn.disconnect();
					sendErrorMsg();
					return;
				}

				HJLog.d("Content-Range:" + conn.getHeaderField("Content-Range"));
				// When resuming, a missing Content-Range means the whole file would be sent;
				// appending it would corrupt the part, so it is deleted and the next attempt
				// starts fresh.
				if (fileSize > 0 && conn.getHeaderField("Content-Range") == null)
				{
					HJLog.d("not support Content-Range:" + updateURL);
					apkFile.delete();
					conn.disconnect();
					sendErrorMsg();
					return;
				}

				// The content length counts only the remaining bytes; 1,000,000 saved plus
				// 3,000,000 remaining gives 4,000,000.
				long apkSize = conn.getContentLength();
				HJLog.d("apk size:" + apkSize);
				apkSize += fileSize;
				InputStream is = conn.getInputStream();
				// Append mode puts new bytes after the existing part.
				FileOutputStream fos = new FileOutputStream(apkFile, true);
				long writeSize = fileSize;
				byte[] buf = new byte[65536];
				int numread = 0;
				do
				{
					// read returns -1 at end of stream, which takes the else branch below.
					numread = is.read(buf);
					writeSize += numread > 0 ? numread : 0;
					// With 2,000,000 of 4,000,000 bytes written this is 50; a message is sent only
					// when the percent rises.
					int newProgress = (int) ((float) writeSize / apkSize * 100);
					if (newProgress > progress)
					{
						progress = newProgress;
						Bundle data = new Bundle();
						data.putInt("progress", progress);

						Message msg = new Message();
						msg.what = HJApi.REFRESH_DOWNLOAD_PROGRESS;
						msg.setData(data);
						mHandler.sendMessage(msg);
					}
					if (numread > 0)
					{
						fos.write(buf, 0, numread);
					}
					else
					{
						fos.close();
						is.close();
						HJLog.d("download size:" + writeSize);
						// The size check is done only when the total length is positive.
						if (apkSize > 0 && writeSize != apkSize)
						{
							sendErrorMsg();
						}
						else
						{
							mHandler.sendEmptyMessage(HJApi.UPDATE_DOWNLOAD_FINISH);
						}
						break;
					}
				}
				while (!cancelUpdate);

				fos.close();
				is.close();
				conn.disconnect();
			}
		}
		catch (Exception e)
		{
			HJLog.e(e.toString(), e);
			sendErrorMsg();
		}
		mHandler.sendEmptyMessage(HJApi.HIDE_LOADING);
	}

	/**
	 * Passes the force flag and the current, possibly redirected, URL along with the error.
	 */
	private void sendErrorMsg()
	{
		Bundle data = new Bundle();
		data.putInt("isForceUpdate", isForceUpdate);
		data.putString("updateURL", updateURL);

		Message msg = new Message();
		msg.what = HJApi.UPDATE_DOWNLOAD_ERROR;
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

}
