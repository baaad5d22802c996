/*
 * Turns Handler message codes from background threads into UI: update prompts, download progress,
 * notices, activation-code entry and a loading spinner, plus entry points that start those
 * threads. There are two separate update paths. The app-init path uses handleAppInitData, an int
 * isForceUpdate, mDownloadDialog and HJDownloadApkThread. The notice path uses showNotice, a
 * boolean isForceUpdate, progressDialog and DownloadApkThread. isAppInitDownloading is true while
 * mDownloadDialog is showing, and it decides which path an error or finished download belongs to.
 * All state is static, so only one dialog of each kind is tracked. The BBS, customer-service and
 * feedback methods build signed query strings and open GaeaGameBBSActivity with the URL.
 */
package com.soltaza;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.soltaza.thread.ActiveThread;
import com.soltaza.thread.CheckActiveThread;
import com.soltaza.thread.CheckBBSOpenThread;
import com.soltaza.thread.CheckUpdateThread;
import com.soltaza.thread.DownloadApkThread;
import com.soltaza.thread.Get37WanUserIdThread;
import com.soltaza.thread.HJDownloadApkThread;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.util.GaeaGameBBSActivity;
import com.soltaza.wrapper.util.HJDeviceUtil;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;
import com.soltaza.wrapper.util.MD5Util;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public final class HJApi {
    /**
     * Tag passed to every Log call in this class.
     */
    private static String TAG = HJApi.class.getName();

    public static final int SHOW_LOADING = 101;
    public static final int HIDE_LOADING = 102;

    /**
     * Only APP_INIT_SUCCESS has a case in handleMsg; a code with no case is ignored there.
     */
    public static final int APP_INIT_SUCCESS = 103;
    public static final int APP_INIT_FAILED = 104;

    /**
     * CHECK_UPDATE_DONE, CHECK_ACTIVE_CODE_SUCCESS and CHECK_ACTIVE_CODE_FAILED are only sent from
     * here; handleMsg has no case for them, so the Handler's owner must react to them.
     */
    public static final int CHECK_UPDATE_DONE = 1001;
    public static final int CHECK_ACTIVE_CODE_SUCCESS = 1003;
    public static final int CHECK_ACTIVE_CODE_FAILED = 1004;
    public static final int GET_USER_ID_FAILED = 1005;
    public static final int NEED_ACTIVE_CODE = 1006;
    public static final int INVALID_ACTIVE_CODE = 1007;
    public static final int UPDATE_DOWNLOAD_FINISH = 1008;
    public static final int REFRESH_DOWNLOAD_PROGRESS = 1009;
    public static final int GET_37WAN_USER_ID_SUCCESS = 1010;
    public static final int GET_37WAN_USER_ID_FAILED = 1011;
    public static final int NEED_NOTICE = 1012;
    public static final int UPDATE_DOWNLOAD_ERROR = 1013;
    public static final int CHECK_ACTIVE_CODE_ALERT_MESSAGE = 1014;   //激活码提示信息
    public static final int CHECK_BBS_DONE = 1015;

    /**
     * Null means no spinner exists; hideLoading resets it to null so the next showLoading builds a
     * new dialog on the context it is given.
     */
    protected static ProgressDialog loadingDialog = null;
    /**
     * Activation-code dialog, kept so hideActive can dismiss it from outside.
     */
    protected static AlertDialog alertDialog = null;
    /**
     * Progress dialog of the notice update path; it is hidden rather than dismissed when the
     * download ends or fails.
     */
    protected static ProgressDialog progressDialog = null;
     /**
      * Progress dialog of the app-init update path; whether it is showing is what
      * isAppInitDownloading reports.
      */
     static ProgressDialog mDownloadDialog;
    /**
     * Kept so the cancel button of mDownloadDialog can stop the running download.
     */
    static HJDownloadApkThread mHjDownloadApkThread;
    /**
     * Remembered so installApk can rebuild the MD5-based file name of the app-init download.
     */
    static String mDownloadURL;
    /**
     * Set to true when a notice-path download starts; nothing in this class sets it back to false.
     */
    public static boolean isDownloadApk = false;

    /**
     * Central dispatcher for message codes. Only REFRESH_DOWNLOAD_PROGRESS checks bundle for null.
     * The sender must attach a bundle for APP_INIT_SUCCESS, NEED_NOTICE and UPDATE_DOWNLOAD_ERROR.
     */
    public static void handleMsg(int what, final Bundle bundle, final Context context,
						  final HJInitInfo initInfo, final String channel, final Handler handler) {
        switch (what) {
            case SHOW_LOADING:
                showLoading(context);
                break;
            case HIDE_LOADING:
                hideLoading();
                break;
            case APP_INIT_SUCCESS:
                handleAppInitData(context,handler,bundle);
                break;
            case UPDATE_DOWNLOAD_FINISH:
                installApk(context, initInfo, channel);
                break;
            case NEED_ACTIVE_CODE:
                showActive(context, initInfo, channel, handler);
                break;
            case CHECK_ACTIVE_CODE_ALERT_MESSAGE:
                showCheckActiveCodeAlertMessage(context, bundle, handler);
                break;
            case INVALID_ACTIVE_CODE:
                Toast.makeText(context, "您输入的激活码无效", Toast.LENGTH_LONG).show();
                break;
            case REFRESH_DOWNLOAD_PROGRESS:
                // A missing bundle or a progress of 0 skips the refresh. Both dialogs get the
                // value, and each setter acts only on a dialog that is showing. For example,
                // progress 42 sets whichever of progressDialog or mDownloadDialog is on screen to
                // 42.
                int progress = bundle == null ? 0 : bundle.getInt("progress");
                if (progress > 0) {
                    refreshProgress(progress);
                    refreshDownloadDialog(bundle);
                }
                break;
            case GET_37WAN_USER_ID_SUCCESS:
                // Once a user id has been fetched, the flow continues with the activation check.
                checkActive(initInfo, channel, handler);
                break;
            case NEED_NOTICE:
                showNotice(context, initInfo, channel, handler, bundle);
                break;
            case UPDATE_DOWNLOAD_ERROR:
                // The error is routed by which dialog is on screen. A visible mDownloadDialog
                // means the app-init download failed and gets the int-flag prompt; otherwise the
                // notice path handles it.
                if (isAppInitDownloading()) {
                    showRedownload(context, handler, bundle);
                } else {
                    showRedownload(context, initInfo, channel, handler, bundle);
                }
                break;
        }
    }

    private static void handleAppInitData(final Context context, final Handler handler, final Bundle bundle) {
        // The app-init bundle carries ints: needUpdate counts only when it is 1. No dialog
        // appears, and no CHECK_UPDATE_DONE is sent, unless needUpdate is 1 and updateURL is
        // non-empty. For example, needUpdate 1 with an empty updateURL does nothing.
        boolean needUpdate = bundle.getInt("needUpdate") == 1;
        final int isForceUpdate= bundle.getInt("isForceUpdate");
        final String updateURL = bundle.getString("updateURL");
        if (needUpdate&&!TextUtils.isEmpty(updateURL)){
            showUpdate(context,handler,isForceUpdate,updateURL,"游戏有更新，请重新下载安装包？");
        }
    }

    private static void showUpdate(final Context context, final Handler handler, final int isForceUpdate, final String updateURL, String dialogTitle) {
        // The dialog is not cancelable, so the user must pick one of three buttons. OK downloads
        // in-app, the neutral button opens the URL in the browser and ends the process, and cancel
        // exits or continues depending on isForceUpdate.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(dialogTitle)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDownloadDialog(context,handler,isForceUpdate,updateURL);
                    }
                }).setNeutralButton("在浏览器打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateURL)));
                        // The process ends right after handing the URL to the browser, so the game
                        // does not keep running on the old build.
                        System.exit(0);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the value 1 means forced; 0 or any other value lets the game
                        // continue through CHECK_UPDATE_DONE.
                        if (isForceUpdate == 1) {
                            System.exit(0);
                        } else {
                            handler.sendEmptyMessage(CHECK_UPDATE_DONE);
                        }
                    }
                }).show();
    }

    protected static void showDownloadDialog(final Context context, final Handler handler, final int isForceUpdate, String updateURL) {
        // A new dialog replaces any earlier one in the static field. Progress arrives later
        // through REFRESH_DOWNLOAD_PROGRESS and refreshDownloadDialog.
        mDownloadDialog = new ProgressDialog(context);
        mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDownloadDialog.setTitle("正在下载更新包，请稍候");
        mDownloadDialog.setIcon(android.R.drawable.ic_dialog_info);
        mDownloadDialog.setIndeterminate(false);
        mDownloadDialog.setCancelable(false);
        mDownloadDialog.setProgress(0);
        mDownloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
                        // Stops the running download before either exiting or letting the game
                        // continue without the update.
                        if(mHjDownloadApkThread != null){
                            mHjDownloadApkThread.stop();
                        }

						if (isForceUpdate == 1) {
							System.exit(0);
						} else {
							handler.sendEmptyMessage(CHECK_UPDATE_DONE);
						}
					}
				});
        mDownloadDialog.show();
        // The URL and thread are stored in static fields so installApk and the cancel button can
        // reach them after this method returns.
        mDownloadURL = updateURL;
        mHjDownloadApkThread = new HJDownloadApkThread(handler,updateURL,isForceUpdate);
        new Thread(mHjDownloadApkThread).start();
    }

    /**
     * installApk and UPDATE_DOWNLOAD_ERROR rely on this to tell the two paths apart. Dismissing
     * mDownloadDialog before they run would send them down the notice path.
     */
    private static boolean isAppInitDownloading() {
        return mDownloadDialog != null && mDownloadDialog.isShowing();
    }

    private static void refreshDownloadDialog(final Bundle bundle) {
        int progress = bundle.getInt("progress");
        if (progress > 0) {
            if (null != mDownloadDialog && mDownloadDialog.isShowing()) {
                mDownloadDialog.setProgress(progress);
            }
        }

    }

    /**
     * Acts only while the app-init dialog is showing. It dismisses that dialog and re-prompts with
     * the int isForceUpdate and the updateURL from the error bundle, which uses different keys
     * from the notice path's "url".
     */
    private static void showRedownload(final Context context, final Handler handler, final Bundle bundle) {
        if (null != mDownloadDialog && mDownloadDialog.isShowing()) {
            mDownloadDialog.dismiss();
            final int isForceUpdate = bundle.getInt("isForceUpdate");
            final String updateURL = bundle.getString("updateURL");
            showUpdate(context,handler,isForceUpdate,updateURL,"更新失败，请检查您的网络，是否重新下载？");
        }
    }

    public static void checkUpdate(HJInitInfo initInfo, String channel, Handler handler) {
        // When update checking is off or initInfo is null, it reports CHECK_UPDATE_DONE at once,
        // so the caller's flow advances either way.
        if (initInfo != null && initInfo.isCheckUpdate()) {
            new Thread(new CheckUpdateThread(initInfo, channel, handler)).start();
        } else {
            handler.sendEmptyMessage(CHECK_UPDATE_DONE);
        }
    }

    /**
     * Notice-path prompt: it reads boolean needUpdate and isForceUpdate and the key "url", unlike
     * the int values of the app-init path. If there is no update, the url is empty or any
     * exception occurs, control falls through to CHECK_UPDATE_DONE.
     */
    private static void showUpdate(final Context context,final HJInitInfo initInfo, final String channel, final Handler handler, final Bundle data, String msg) {
        try {
            boolean needUpdate = data.getBoolean("needUpdate");
            if (needUpdate) {
                final String url = data.getString("url");
                if (url != null && url.length() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(msg)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // isForceUpdate is read from the bundle at click time, so the
                                    // same bundle must stay filled until a button is pressed.
                                    showDownloadDialog(context, initInfo, channel, handler, data.getBoolean("isForceUpdate"), url);
                                }
                            }).setNeutralButton("在浏览器打开", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                    System.exit(0);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (data.getBoolean("isForceUpdate")) {
                                        System.exit(0);
                                    } else {
                                        handler.sendEmptyMessage(CHECK_UPDATE_DONE);
                                    }
                                }
                            }).show();
                    // Skips the CHECK_UPDATE_DONE below; the buttons now decide what happens next.
                    return;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        handler.sendEmptyMessage(CHECK_UPDATE_DONE);
    }

    private static void showNotice(final Context context, final HJInitInfo initInfo, final String channel, final Handler handler, final Bundle data) {
        try {
            // needUpdate here holds the "hasNotice" flag. With a notice, only the OK button leads
            // on. A closable notice goes on to the update check; a non-closable one ends the
            // process, which blocks the game.
            boolean needUpdate = data.getBoolean("hasNotice");
            if (needUpdate) {
                String notice = data.getString("notice");
                if (notice != null && notice.length() > 0) {
                    SpannableString sp = new SpannableString(notice);
                    // The span runs from 0 to the length, so the whole notice is drawn at 70% of
                    // the normal text size.
                    sp.setSpan(new RelativeSizeSpan(0.7f), 0, notice.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("公告")
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setCancelable(false)
                            .setMessage(sp)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (data.getBoolean("closable")) {
                                        showUpdate(context,initInfo, channel, handler, data, "游戏有更新，请重新下载安装包？");
                                    } else {
                                        System.exit(0);
                                    }
                                }
                            }).show();
                    return;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        // With no notice, or after an error, the update check still runs with the same bundle, so
        // the update step always follows the notice step.
        showUpdate(context, initInfo, channel, handler, data, "游戏有更新，请重新下载安装包？");
    }

    private static void refreshProgress(int progress) {
        // Only touches the notice-path dialog; the app-init dialog is updated by
        // refreshDownloadDialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgress(progress);
        }
    }

    private static void showDownloadDialog(final Context context, final HJInitInfo initInfo, final String channel, final  Handler handler, final boolean isForceUpdate, final String url) {
        // Horizontal 0–100 dialog for the notice path. Cancel stops the download through the
        // static DownloadApkThread.stop(), then exits if the update is forced or sends
        // CHECK_UPDATE_DONE.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载更新包，请稍候");
        progressDialog.setIcon(android.R.drawable.ic_dialog_info);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadApkThread.stop();
                        if (isForceUpdate) {
                            System.exit(0);
                        } else {
                            handler.sendEmptyMessage(CHECK_UPDATE_DONE);
                        }
                    }
                });
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setProgress(0);
        progressDialog.show();
        // Marked before the thread starts, so the flag is already true when the first progress
        // message arrives.
        isDownloadApk = true;
        new Thread(new DownloadApkThread(initInfo, channel, handler, url, isForceUpdate)).start();
    }

    private static void showRedownload(final Context context, final HJInitInfo initInfo, final String channel, final Handler handler, final Bundle data) {
        try {
            // Hides the progress dialog and spinner, then re-prompts with a failure title. The
            // error bundle must carry needUpdate, url and isForceUpdate, or showUpdate just sends
            // CHECK_UPDATE_DONE.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.hide();
            }
            hideLoading();
            showUpdate(context, initInfo, channel, handler, data, "更新失败，请检查您的网络，是否重新下载？");
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    public static void installApk(Context context, HJInitInfo initInfo, String channel) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
        // Both download threads are expected to save into the download folder of external storage,
        // using the names chosen below.
        final String savePath = Environment.getExternalStorageDirectory() + "/download";
        // the app-init download (HJDownloadApkThread) names its file after the MD5 of its url
        String apkName = isAppInitDownloading() ? MD5Util.MD5(mDownloadURL) : channel + initInfo.getAppId();
        // The name is computed first because dismissing mDownloadDialog makes isAppInitDownloading
        // return false.
        if (isAppInitDownloading()) {
            mDownloadDialog.dismiss();
        }
        // A notice-path download is named channel plus app id. For example, channel "abc" and app
        // id "1001" give "abc1001.apkpart". Nothing happens unless the .apkpart file exists.
        File apkpartFile = new File(savePath, apkName + ".apkpart");
        if (apkpartFile.exists()) {
            File apkFile = new File(savePath, apkName + ".apk");
            if (apkFile.exists()) {
                // An existing .apk is removed first so the rename can take its name.
                apkFile.delete();
            }
            apkpartFile.renameTo(apkFile);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                Uri uri = get24UriForFile(context,apkFile);
                // On failure it returns without exiting, leaving the renamed .apk on disk.
                if(uri == null ){
                    HJLog.e("7.0获取apkUri失败") ;
                    return;
                }
                 Intent intent = new Intent(Intent.ACTION_VIEW);
                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                 intent.setDataAndType(uri,   "application/vnd.android.package-archive");
                 context.startActivity(intent);
            }else{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
                        "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
            // The process ends once the installer has been launched.
            System.exit(0);
        }
    }

    private static Uri get24UriForFile(Context context,   File file) {
        try {
            // The authority is the package name plus ".fileprovider" and must match a FileProvider
            // declared in the manifest.
            String  authority = context.getPackageName()+".fileprovider";
            Class<?> fileProviderClass=Class.forName("android.support.v4.content.FileProvider");
            Method getUriForFileMethod = fileProviderClass.getDeclaredMethod("getUriForFile",Context.class,String.class,File.class);
            // getUriForFile is static, so the receiver passed to invoke is ignored. Every
            // reflection failure below leads to a null return.
            return (Uri) getUriForFileMethod.invoke(fileProviderClass,context,authority,file);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Deprecated
    public static void checkActive(HJInitInfo initInfo, String channel, Handler handler) {
        // Runs CheckActiveThread only when initInfo asks for an activation code; otherwise it
        // reports CHECK_ACTIVE_CODE_SUCCESS straight away.
        if (initInfo != null && initInfo.isNeedActiveCode()) {
            new Thread(new CheckActiveThread(initInfo, channel, handler)).start();
        } else {
            handler.sendEmptyMessage(CHECK_ACTIVE_CODE_SUCCESS);
        }
    }

    public static void showActive(final Context context, final HJInitInfo initInfo, final String channel, final Handler handler) {
        try {
            final EditText inputServer = new EditText(context);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("请输入您的激活码")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setView(inputServer)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, null);
            // The OK listener is attached after show() because getButton only returns the button
            // once the dialog exists. Replacing the default listener keeps the dialog open after
            // OK, so it stays until hideActive is called.
            alertDialog = builder.show();
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        String activeCode = inputServer.getText().toString();
                        // At least four characters are required; for example "abc" only shows the
                        // invalid-code toast and starts no thread.
                        if (activeCode != null && activeCode.length() > 3) {
                            new Thread(new ActiveThread(activeCode, initInfo, channel, handler)).start();
                        } else {
                            Toast.makeText(context, "您输入的激活码无效", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString(), e);
                        handler.sendEmptyMessage(HIDE_LOADING);
                        handler.sendEmptyMessage(CHECK_ACTIVE_CODE_FAILED);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            handler.sendEmptyMessage(CHECK_ACTIVE_CODE_FAILED);
        }
    }

    public static void hideActive() {
        // The field is not cleared, so later calls dismiss the same dialog again.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public static void checkActive(Context context, HJInitInfo initInfo, String channel, Handler handler) {
        // With uid lookup on, the key is "37uid_" plus the current user id; for example user "u1"
        // gives "37uid_u1". A cached value replaces the user id and goes on to the activation
        // check. A miss starts Get37WanUserIdThread, whose GET_37WAN_USER_ID_SUCCESS leads back to
        // checkActive through handleMsg.
        if (initInfo != null && initInfo.isGet37WanUid()) {
            SharedPreferences sp = context.getSharedPreferences("uid_37wan", Context.MODE_PRIVATE);
            String uid37 = null;
            if (sp != null) {
                uid37 = sp.getString("37uid_" + HJUserInfo.getInstance().getUserId(), null);
            }
            Log.d(TAG, "查缓存：" + "37uid:" + uid37);
            if (uid37 != null && uid37.length() > 0) {
                // The user id used to build the key is overwritten here, so a second call looks up
                // a different key.
                HJUserInfo.getInstance().setUserId(uid37);
                checkActive(initInfo, channel, handler);
            } else {
                new Thread(new Get37WanUserIdThread(context,initInfo, channel, handler)).start();
            }
        } else {
            checkActive(initInfo, channel, handler);
        }
    }

    public static void showLoading(Context context) {
        // The spinner is built only when none exists, so repeated calls reuse the same dialog.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setMessage("loading...");
            loadingDialog.setIndeterminate(false);
            loadingDialog.setCancelable(false);
        }
        if( loadingDialog != null){
            loadingDialog.show();
        }
        // Every call starts a fresh 5-second auto-hide timer.
        timer();
    }
//    限制加载框时间
    public static void timer(){
        // Each Timer runs its task on its own thread. An earlier timer still fires: two calls 3 s
        // apart close the spinner 2 s after the second call.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 5 * 1000);
    }
    public static void hideLoading() {
        if (loadingDialog != null) {
            // Clearing the field lets IsLoading report false and makes the next showLoading build
            // a new dialog.
            loadingDialog.dismiss();
            loadingDialog = null ;
        }
    }

    public static Boolean IsLoading(){
        // Reports whether a spinner object exists, not whether it is visible.
        if (loadingDialog != null) {
            return true;
        }
        return false;
    }

    public static void showMsgDilag(Context context) {
        // Fixed message with no follow-up action; OK only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("通知").setMessage("目前暂时关闭支付功能!")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showBBS(Context context,HJUserInfo userInfo,HJInitInfo initInfo,String roleID,String roleName){
        // Builds the BBS parameters. Empty values are skipped both in the signature and in the
        // query string, so the two stay in step.
        Map<String,String> map = new HashMap<>();
        map.put("gameId",initInfo.getGaeaBBSGameID());
        map.put("loginToken",HJUserInfo.getInstance().getToken());
        map.put("roleId",roleID);
        map.put("roleName",roleName);
        map.put("packageChannel",userInfo.getChannel());
        map.put("timestamps",System.currentTimeMillis() + "");
        String sign = null;
        try {
            if(map != null && !map.isEmpty()){
                Set<String> keys = map.keySet();
                Object[] sortedKeys = keys.toArray();
                // Keys sort in natural String order: gameId, loginToken, packageChannel, roleId,
                // roleName, timestamps.
                Arrays.sort(sortedKeys);
                StringBuilder sb = new StringBuilder();
                for(Object key : sortedKeys){
                    String value = map.get(key);
                    if(value != null && value.length() > 0){
                        sb.append(key.toString()+"=").append(value).append("&");
                    }
                }
                // The game key is appended last without a trailing "&". For example, the signed
                // text is "gameId=G&...&timestamps=123&key=K".
                sb.append("key="+initInfo.getGaeaBBSGameKey());
                sign = MD5Util.MD5(sb.toString());
                Log.i(TAG,sign);
            }
        } catch (Exception e) {
            Log.e(TAG,e.toString(),e);
        }
        // sign stays null only if hashing threw; then no page is opened.
        if (sign == null){
            return;
        }

        sign = sign.toLowerCase();
        map.put("sign",sign);
        StringBuilder sb = new StringBuilder();
        // The query follows HashMap order rather than sorted order; the signature was already
        // taken over the sorted text.
        for (Map.Entry<String,String> entry : map.entrySet()) {
            if (entry.getValue() != null && entry.getValue().length() > 0) {
                sb.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue())).append("&");
            }
        }
      // The substring drops the final "&"; the builder always holds at least the sign entry.
      String  url = "https://forum.example/forum/game-in?"+sb.substring(0,sb.length() - 1);
        Intent intent = new Intent(context, GaeaGameBBSActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url_bbs", url);
        context.startActivity(intent);
    }

    /**
     * 显示激活码提示信息弹框
     */
    private static void showCheckActiveCodeAlertMessage(final Context context, Bundle bundle,
                                                        final Handler handler) {
        HJLog.e("showCheckActiveCodeAlertMessage");
        // A missing bundle or an empty alertMsg falls back to a default text. OK sends
        // CHECK_ACTIVE_CODE_FAILED, so the caller treats this notice as a failed activation.
        String alertMsg =null;
        if(bundle != null){
             alertMsg = bundle.getString("alertMsg");
        }
        if (TextUtils.isEmpty(alertMsg)) {
            alertMsg = "目前暂时关闭登录功能";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("通知").setMessage(alertMsg)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(CHECK_ACTIVE_CODE_FAILED);
                        dialog.dismiss();
                    }

                }).show();
    }

    public static void checkBBS(HJInitInfo mInitInfo, String channel, Handler handler) {
     // Without initInfo or an app id it only logs; no message reaches the handler, so the caller
     // gets no reply.
     if(mInitInfo == null || TextUtils.isEmpty(mInitInfo.getAppId())){
         HJLog.e("checkBBS:mInitInfo为空");
         return ;
     }
        new Thread(new CheckBBSOpenThread(mInitInfo, channel, handler)).start();
    }

    public static void showCustomService(Context context,HJInitInfo initInfo,String loginToken, String userId,
                                         String serverId, String roleId, String roleName, String packageChannel) {
        // Parameters for the customer-service page, including device details from HJDeviceUtil.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("loginToken", loginToken);
        parameters.put("user_id", userId);
        parameters.put("gameid", initInfo.getGaeaCustomID());
        parameters.put("server_id", serverId);
        parameters.put("role_id", roleId);
        parameters.put("role", roleName);
        parameters.put("package_channel", packageChannel);
        parameters.put("timestamps", String.valueOf(System.currentTimeMillis()));
        parameters.put("game_version", String.valueOf(HJDeviceUtil.getVersionCode(context)));
        parameters.put("system_version", HJDeviceUtil.getDeviceVersion());
        parameters.put("cpu", String.valueOf(HJDeviceUtil.getNumCores()));
        parameters.put("memory_size", String.valueOf(HJDeviceUtil.getTotalRAM(context)));
        // The return value of getBBSSign is appended as the whole query string; null aborts
        // without opening the page.
        String sign = HJGameUtil.getBBSSign(parameters,initInfo.getGaeaCustomKey());
        if (sign == null) {
            return;
        }
        StringBuilder url = new StringBuilder();
        url.append("https://gkf.example/#/game-in");
        // The query follows the "#/game-in" fragment path, so it is joined with "?".
        url.append("?").append(sign);
        Intent intent = new Intent(context, GaeaGameBBSActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url_bbs", url.toString());
        context.startActivity(intent);
    }

    public static void showFeedback(Context context,HJInitInfo initInfo,String loginToken, String userId,String packageChannel) {
        // Parameters for the feedback page, including package name, device model and versions.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("login_token", loginToken);
        parameters.put("game_id", initInfo.getGaeaCustomID());
        parameters.put("package_channel", packageChannel);
        parameters.put("user_id", userId);
        parameters.put("package_name", context.getPackageName());
        parameters.put("phone_model", HJDeviceUtil.getDeviceType());
        parameters.put("system_version", HJDeviceUtil.getDeviceVersion());
        parameters.put("sdk_version", "1.5.2");
        parameters.put("game_version", String.valueOf(HJDeviceUtil.getVersionCode(context)));
        parameters.put("timestamps", String.valueOf(System.currentTimeMillis()));
        String sign = HJGameUtil.getBBSSign(parameters,initInfo.getGaeaCustomKey());
        if (sign == null) {
            return;
        }
        StringBuilder url = new StringBuilder();
        url.append("https://kf.example/index.php?r=ticket/before-game-ticket");
        // The base URL already has a query, so the signed string is joined with "&" rather than
        // "?".
        url.append("&").append(sign);
        Intent intent = new Intent(context, GaeaGameBBSActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url_bbs", url.toString());
        context.startActivity(intent);
    }

}
