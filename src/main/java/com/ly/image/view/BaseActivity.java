/*
 * Base class for the app's activities. onCreate gives the activity a light white status bar,
 * inflates the subclass layout from getLayoutId and binds views with ButterKnife, then runs the
 * initView, initData and initListener hooks in that order. It also offers a progress dialog that
 * is built once and reused, helpers for navigation and toasts, and checks on the response code.
 * checkVersion asks the server for version info. compareVersion may then show an update dialog
 * that queues an APK download and registers a receiver for download completion, plus a
 * ContentObserver for progress on the forced path. onDestroy unbinds views, cancels OkGo requests
 * tagged with this activity and unregisters whatever the update flow registered.
 */
package com.ly.image.view;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ly.image.GlobalConstants;
import com.ly.image.ImageApplication;
import com.ly.image.R;
import com.ly.image.bean.OkGoBean;
import com.ly.image.bean.VersionBean;
import com.ly.image.callback.OkGoCallback;
import com.ly.image.receiver.DownLoadCompleteReceiver;
import com.ly.image.utils.ActivityManager;
import com.ly.image.utils.JsonHelper;
import com.ly.image.widget.ProgressDialogWidget;
import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity基类
 */

public abstract class BaseActivity extends AppCompatActivity {

    private Unbinder unBinder;
    /**
     * Made by the first showLoading call and reused after that. A message passed to the first
     * showLoading(String) only seeds the constructor, and later calls change the text with
     * setMessage.
     */
    private ProgressDialogWidget dialog;
    private ImageApplication app;

    /*版本更新start*/
    private MaterialDialog materialDialog;
    /**
     * Downloads provider URI that the observer watches. It is registered with notifyForDescendants
     * true, so a change to any row under it triggers onChange, not only the latest download.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
    private DownloadChangeObserver downloadObserver;
    /**
     * Id returned by DownloadManager.enqueue. The observer asks for progress on this id alone, and
     * it stays 0 until a download has been queued.
     */
    private long lastDownloadId = 0;
    /**
     * Set to true once the server reports that an update is needed. onDestroy checks it together
     * with downloadObserver before it unregisters the observer.
     */
    private boolean isCheckVersion;
    /**
     * Caller tag given to checkVersion. The value "main" skips both the delayed loading dialog and
     * the "already latest" toast.
     */
    private String from;
    private DownLoadCompleteReceiver downLoadCompleteReceiver;
    /*版本更新end*/

    public ImageApplication getApp() {
        return app;
    }

    @Override
    public Resources getResources() {
        // AdaptScreenUtils.adaptWidth rescales the display metrics so the screen width spans 750
        // units. Layout sizes then scale with the screen width, and every resource lookup from
        // this activity goes through it.
        return AdaptScreenUtils.adaptWidth(super.getResources(), 750);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Status bar light mode and colour are set before super.onCreate and before the content
        // view exists.
        BarUtils.setStatusBarLightMode(this, true);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.white));
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, because binding looks up views in the
        // inflated layout.
        setContentView(getLayoutId());
        app = (ImageApplication) getApplication();
        unBinder = ButterKnife.bind(this);
        // An IOException from initView is only printed, so initData and initListener still run
        // after it.
        try {
            initView();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unBinder != null) {
            unBinder.unbind();
        }
        // Cancels every OkGo request tagged with this activity. The version, collect and care
        // requests all use tag(this), so their callbacks do not fire after destroy.
        OkGo.getInstance().cancelTag(this);
        /*版本更新*/
        if (isCheckVersion && downloadObserver != null) {
            this.getContentResolver().unregisterContentObserver(downloadObserver);
        }
        // The completion receiver is registered when either update dialog's positive button is
        // pressed. Until then it is null and nothing is unregistered.
        if (downLoadCompleteReceiver != null) {
            unregisterReceiver(downLoadCompleteReceiver);
        }
    }

    protected void getIntent(Intent intent) {
    }

    protected void initView() throws IOException {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    /**
     * 获得页面布局ID
     *
     * @return 页面布局ID
     */
    @LayoutRes
    protected abstract int getLayoutId();

    private void initLoading() {
        dialog = new ProgressDialogWidget(this);
    }

    private void initLoading(String message) {
        dialog = new ProgressDialogWidget(this, message);
    }

    /**
     * 显示进度条
     */
    public void showLoading() {
        // Builds the dialog on first use and sets the default text after showing it. If the dialog
        // is already visible, its current message is left unchanged.
        if (dialog == null) initLoading();
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.setMessage("正在加载中 ...");
        }
    }

    /**
     * 带文字的进度条
     */
    public void showLoading(String message) {
        // If a dialog already exists it keeps its instance. The new message is applied in both
        // branches, so it always replaces the previous text.
        if (dialog == null) initLoading(message);
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.setMessage(message);
        } else {
            dialog.setMessage(message);
        }
    }

    /**
     * Shared between showLoadingLater and dismissLoading. When it is true, a pending delayed
     * dialog will not appear.
     */
    private boolean loadOver = false;

    public void showLoadingLater() {
        showLoadingLater(200);
    }

    /**
     * Example: with a 200 ms delay and a request that calls dismissLoading after 150 ms, loadOver
     * is true when the Runnable runs, so no dialog ever shows. Every call resets the flag, so a
     * new delayed call can revive a dialog after an earlier dismiss.
     */
    public void showLoadingLater(int delayMillis) {
        loadOver = false;// 重置
        new Handler().postDelayed(new Runnable() { //使用handler的postDelayed()实现延时弹出对话框
            @Override
            public void run() {
                // The isFinishing check keeps the dialog from being shown on an activity that is
                // already closing.
                if (!loadOver && !isFinishing()) {
                    showLoading();
                }
            }
        }, delayMillis);
    }

    /**
     * 消失进度条
     */
    public void dismissLoading() {
        // Set before the visibility check, so a later delayed showLoading is suppressed even when
        // no dialog has been created yet.
        loadOver = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Activity跳转
     *
     * @param cs Class对象
     */
    public void startActivity(Class<?> cs) {
        startActivity(cs, null);
    }

    /**
     * 带请求码跳转
     *
     * @param cs          Class对象
     * @param requestCode 请求码
     */
    public void startActivityForResult(Class<?> cs, int requestCode) {
        startActivityForResult(cs, null, requestCode);
    }

    /**
     * 带请求码跳转
     *
     * @param cs          Class对象
     * @param bundle      携带的参数
     * @param requestCode 请求码
     */
    public void startActivityForResult(Class<?> cs, Bundle bundle, int requestCode) {
        // Builds an explicit intent. Extras are copied only when bundle is non-null.
        Intent intent = new Intent();
        intent.setClass(this, cs);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Activity跳转
     *
     * @param cs     Class对象
     * @param bundle 携带的参数
     */
    public void startActivity(Class<?> cs, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cs);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 显示Toast
     *
     * @param message 提示内容
     */
    public void showToast(String message) {
        ToastUtils.showShort(message);
    }

    /**
     * 判断空字符串，为空时返回替换的文字
     *
     * @param old    原字符串
     * @param newStr 替换的文字
     * @return 非空的字符串
     */
    public String getNoNullString(String old, String newStr) {
        // Blankj StringUtils.isEmpty treats both null and "" as empty, so either one returns
        // newStr. Whitespace-only strings count as non-empty and are returned as they are.
        return StringUtils.isEmpty(old) ? newStr : old;
    }

    /***
     * 版本更新---start
     */

    /**
     * 检查版本
     *
     * @param from 从哪里进来的
     */
    public void checkVersion(String from) {
        // 首先获取当前版本并请求服务器，获取服务器版本
        // 然后进行比较
        this.from = from;
        // The server reply decides the next step through compareVersion. No local comparison
        // happens here.
        getServerVersion();
    }

    /**
     * 服务器获取版本
     */
    private void getServerVersion() {
        // From "main" the check runs silently, so no loading dialog appears. Other callers see one
        // after 300 ms if the request is still pending.
        if (!"main".equals(from)) {
            showLoadingLater(300);
        }
        // Sends the installed version name as the "version" parameter. tag(this) lets onDestroy
        // cancel the request.
        OkGo.<VersionBean>get(GlobalConstants.SERVER + "/index/index/version/findAppVersionInfo")
                .params("version", AppUtils.getAppVersionName())
                .tag(this)
                .execute(new OkGoCallback<VersionBean>(this, false, new TypeReference<VersionBean>() {
                }) {
                    @Override
                    public void success(VersionBean bean, String msg) {
                        // dismissLoading also sets loadOver, which stops a delayed dialog that has
                        // not appeared yet.
                        dismissLoading();
                        compareVersion(bean);
                    }

                    @Override
                    public void error(String msg) {
                        dismissLoading();
                        showToast(msg);
                    }
                });
    }

    /**
     * 比较版本
     */
    private void compareVersion(final VersionBean version) {
        // Only the string "1" for need_update means an update is offered. A null bean or any other
        // value falls through to the "already latest" branch.
        if (version != null && "1".equals(version.getNeed_update())) {
            isCheckVersion = true;
            // 当前版本低于服务器版本，提示升级
            if ("1".equals(version.getMust_update())) {
                // 强制下载升级
                new MaterialDialog.Builder(BaseActivity.this)
                        .title("版本更新")
                        .content(version.getContent())
                        .positiveText("立即更新")
                        .negativeText("退出应用")
                        .cancelable(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            // Forced path: closes the prompt, shows a non-cancelable progress
                            // dialog, queues the APK download and registers both the progress
                            // observer and the completion receiver.
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // 开始下载
                                dialog.dismiss();
                                // Created once and reused on repeated presses. It is a determinate
                                // 0 to 100 bar that matches the percentage computed in
                                // DownloadChangeObserver.
                                if (materialDialog == null) {
                                    materialDialog = new MaterialDialog.Builder(BaseActivity.this)
                                            .title("版本升级")
                                            .content("正在下载安装包，请稍候")
                                            .progress(false, 100, false)
                                            .cancelable(false)
                                            .show();
                                }
                                DownloadManager downloadManager = (DownloadManager) BaseActivity.this.getSystemService(DOWNLOAD_SERVICE);
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(version.getUrl()));
                                // 设置下载的路径
                                request.setDestinationInExternalFilesDir(BaseActivity.this, Environment.DIRECTORY_DOWNLOADS, "hsa.apk");
                                // The file is saved in the app's external files Downloads
                                // directory as hsa.apk with the APK MIME type. Both mobile and
                                // Wi-Fi networks are allowed.
                                request.setMimeType("application/vnd.android.package-archive");
                                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                                request.allowScanningByMediaScanner();
                                request.setVisibleInDownloadsUi(true);
                                // On the forced path the system notification is hidden. Progress
                                // appears only in materialDialog, driven by the observer.
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

                                // The returned id is kept in memory for the observer and also
                                // stored under "download_id" in the "version" SPUtils store.
                                lastDownloadId = downloadManager.enqueue(request);

                                // 保存id
                                SPUtils.getInstance("version").put("download_id", lastDownloadId);
                                // 注册到数据观察者中，监听下载进度
                                downloadObserver = new DownloadChangeObserver(null); //new 一个观察者
                                // The observer is built with a null Handler and watches
                                // CONTENT_URI with descendants. Each change it sees triggers a
                                // progress query for lastDownloadId.
                                BaseActivity.this.getContentResolver().registerContentObserver(CONTENT_URI, true, downloadObserver);
                                isCheckVersion = true;

                                downLoadCompleteReceiver = new DownLoadCompleteReceiver();
                                // Listens for DownloadManager.ACTION_DOWNLOAD_COMPLETE. onDestroy
                                // unregisters it.
                                BaseActivity.this.registerReceiver(downLoadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The negative button on the forced dialog quits the whole app
                                // through ActivityManager, so the user cannot keep running an
                                // outdated version.
                                ActivityManager.getInstance().AppExit();
                            }
                        })
                        .show();
            } else {
                // 非强制升级
                new MaterialDialog.Builder(BaseActivity.this)
                        .title("版本更新")
                        .content(version.getContent())
                        .positiveText("立即更新")
                        .negativeText("以后再说")
                        .cancelable(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            // Optional path: queues the same download but shows the system
                            // notification instead. No progress dialog or observer is created, and
                            // only the completion receiver is registered.
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // 发起下载
                                DownloadManager downloadManager = (DownloadManager) BaseActivity.this.getSystemService(DOWNLOAD_SERVICE);
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(version.getUrl()));
                                // 设置下载的路径
                                request.setDestinationInExternalFilesDir(BaseActivity.this, Environment.DIRECTORY_DOWNLOADS, "hsa.apk");
                                request.setMimeType("application/vnd.android.package-archive");
                                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                                request.allowScanningByMediaScanner();
                                request.setVisibleInDownloadsUi(true);
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                                // 将下载请求放入队列, 并返回本次下载id用于后续查询
                                lastDownloadId = downloadManager.enqueue(request);
                                // 保存id
                                SPUtils.getInstance("version").put("download_id", lastDownloadId);
                                downLoadCompleteReceiver = new DownLoadCompleteReceiver();
                                BaseActivity.this.registerReceiver(downLoadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // "Later" just closes the dialog. isCheckVersion stays true, but
                                // no observer exists for onDestroy to unregister.
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        } else {
            // When the server reports no update, only manual checks (any caller other than "main")
            // get feedback.
            if (!"main".equals(from)) {
                showToast("当前已是最新版本");
            }
        }
    }

    /**
     * version1是否比version2小
     *
     * @param version1 当前版本
     * @param version2 新版本
     * @return version2更新时返回true
     */
    private boolean compare(String version1, String version2) {
        // Compares dotted version strings part by part as integers. Example: "1.2" against "1.10"
        // gives the same first part, then 10-2 = 8 > 0, so true. For "1.2" against "1.2.1" every
        // shared part matches, and the longer new version counts as newer. A part that is not a
        // number makes Integer.parseInt throw NumberFormatException.
        boolean isUpdate = false;
        String[] nowVersionArray = version1.split("\\.");
        String[] newVersionArray = version2.split("\\.");
        int index = 0;
        // 获取最小长度值
        int minLen = Math.min(nowVersionArray.length, newVersionArray.length);
        int diff = 0;
        // 循环判断每位的大小
        while (index < minLen
                && (diff = Integer.parseInt(newVersionArray[index])
                - Integer.parseInt(nowVersionArray[index])) == 0) {
            index++;
        }
        // diff holds the first non-zero difference, or 0 if all shared parts are equal. A negative
        // value means the current version is ahead, and isUpdate stays false.
        if (diff > 0) {
            isUpdate = true;
        } else if (diff == 0) {
            isUpdate = newVersionArray.length > nowVersionArray.length;
        }
        return isUpdate;
    }

    /**
     * Inner observer that reads the download row for lastDownloadId on every change and turns the
     * bytes received into a percentage for materialDialog.
     */
    class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // 这里进行数据下载的刷新
            DownloadManager.Query query = new DownloadManager.Query();
            // Filtering by id limits the cursor to this activity's latest download, even though
            // the observer fires for any download row.
            query.setFilterById(lastDownloadId);
            DownloadManager mDm = (DownloadManager) BaseActivity.this.getSystemService(DOWNLOAD_SERVICE);
            Cursor c = mDm.query(query);
            if (c != null && c.moveToFirst()) {
                int totalColumn = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int currentColumn = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                // Sizes are read with getInt, so the values are limited to the int range.
                int totalSize = c.getInt(totalColumn);
                int currentSize = c.getInt(currentColumn);

                // Example: 512 of 2048 bytes gives 512 / 2048f * 100 = 25. The float cast avoids
                // integer division, which would round down to 0.
                int progress = Math.round(currentSize / (float) totalSize * 100);
                // Assumes the forced-path progress dialog exists, which is the only path that
                // registers this observer.
                materialDialog.setProgress(progress);
            }
            // The cursor is closed whether or not it had a row.
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Accepts only code 200. Any other code shows the server message as a toast, and a null bean
     * shows a generic error toast.
     */
    public boolean checkResult(OkGoBean bean) {
        if (bean == null) {
            showToast("未知异常");
            return false;
        }
        if (bean.getCode() != 200) {
            showToast(bean.getMessage());
            return false;
        }
        return true;
    }

    /**
     * JSON variant: reads "code" and, on failure, "msg". A missing or non-numeric field throws
     * JSONException, which is treated as a generic failure that returns false.
     */
    public boolean checkResult(JSONObject result) {
        if (result == null) {
            showToast("未知异常");
            return false;
        }
        try {
            if (result.getInt("code") != 200) {
                showToast(result.getString("msg"));
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("未知异常");
            return false;
        }
        return true;
    }


    /*收藏*/
    public interface OnCollectListenner {
        void success();
    }

    /**
     * A single field shared by all collect calls. The response callback reads it when the reply
     * arrives, so a newer call made before that replaces the listener for the earlier one.
     */
    private OnCollectListenner collectListenner;

    /**
     * Stores the listener first, then sends the request, because doCollect's success callback
     * reads the field.
     */
    protected void changeCollect(String itemId, String itemType, OnCollectListenner listenner) {
        this.collectListenner = listenner;
        doCollect(itemId, itemType);
    }

    private void doCollect(String itemId, String itemType) {
        Map<String, String> params = new HashMap<>();
        params.put("itemId", itemId);
        params.put("itemType", itemType);

        // Posts itemId and itemType as a JSON body. tag(this) makes the request cancelable in
        // onDestroy.
        OkGo.<String>post(GlobalConstants.SERVER + "/index/index/nutritional/nItemStar/saveNItemStar")
                .tag(this)
                .upJson(JsonHelper.toJson(params))
                .execute(new OkGoCallback<String>(this, false, new TypeReference<String>() {
                }) {
                    @Override
                    public void success(String data, String msg) {
                        dismissLoading();
                        // Error responses only show a toast, so the listener is called on success
                        // only.
                        collectListenner.success();
                    }

                    @Override
                    public void error(String msg) {
                        dismissLoading();
                        showToast(msg);
                    }
                });
    }

    /*关注营养师*/
    public interface OnCareListenner {
        void success();
    }

    /**
     * Shared in the same way as collectListenner: the latest changeCare call wins.
     */
    private OnCareListenner careListenner;

    /**
     * Public counterpart of changeCollect. It saves the listener, then posts the nutritionist id
     * and name as JSON.
     */
    public void changeCare(String nutritionistId, String nutritionistName, OnCareListenner listenner) {
        this.careListenner = listenner;
        doCare(nutritionistId, nutritionistName);
    }

    private void doCare(String nutritionistId, String nutritionistName) {
        Map<String, String> params = new HashMap<>();
        params.put("nutritionistId", nutritionistId);
        params.put("nutritionistName", nutritionistName);

        OkGo.<String>post(GlobalConstants.SERVER + "/index/index/nutritional/nNutritionistStar/saveNNutritionistStar")
                .tag(this)
                .upJson(JsonHelper.toJson(params))
                .execute(new OkGoCallback<String>(this, false, new TypeReference<String>() {
                }) {
                    @Override
                    public void success(String data, String msg) {
                        dismissLoading();
                        // Runs the listener stored at response time, and only on success.
                        careListenner.success();
                    }

                    @Override
                    public void error(String msg) {
                        dismissLoading();
                        showToast(msg);
                    }
                });
    }

}
