/*
 * Runs the launch screen: it sets app-wide picker defaults and saves the top inset height, then
 * starts go(), which fades in the logo for 800 ms and waits 1500 ms. After that wait, a fresh
 * install sees the first-run consent dialog, and every later launch goes straight to goLogin().
 * Accepting the consent stores isFirstRun=false in the "ActivityName" preferences and also routes
 * through goLogin(), while declining closes the screen. goLogin() chooses the login or main screen
 * from the cached token's age and then finishes this activity. Both links in the consent dialog
 * open a second dialog whose WebView has been loading the privacy page since start-up.
 */
package com.ly.image.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ly.image.R;
import com.ly.image.utils.CacheHelper;
import com.ly.image.utils.JsonHelper;
import com.ly.image.utils.notch.NotchTools;
import com.ly.image.utils.notch.core.NotchProperty;
import com.ly.image.utils.notch.core.OnNotchCallBack;
import com.ly.image.view.main.MainActivity;
import com.ly.image.view.other.LoginActivity;
import com.ly.image.widget.pick.PickerDialog;

import java.util.HashMap;

import org.jaaksi.pickerview.dialog.IGlobalDialogCreator;
import org.jaaksi.pickerview.dialog.IPickerDialog;
import org.jaaksi.pickerview.picker.BasePicker;
import org.jaaksi.pickerview.widget.DefaultCenterDecoration;
import org.jaaksi.pickerview.widget.PickerView;

/**
 * 启动页面
 */
public class SplashActivity extends BaseActivity {
    WebView xieyiWeb;
    @BindView(R.id.iv)
    ImageView iv;
    /**
     * view holds the privacy-page layout shown by materialDialog, and mainView holds the consent
     * layout shown by mainDialog.
     */
    View view , mainView;
    /**
     * Both dialogs are built in initView after go() has already been scheduled, so nothing may
     * read them before the delayed check runs.
     */
    private MaterialDialog materialDialog,mainDialog;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {

        initDefaultPicker();

        // The callback records one top height for other screens: the notch height on notched
        // devices, otherwise the status bar height.
        NotchTools.getFullScreenTools().fullScreenUseStatusForActivityOnCreate(this, new OnNotchCallBack() {
            @Override
            public void onNotchPropertyCallback(NotchProperty notchProperty) {
                notchProperty.getMarginTop();
                if (notchProperty.isNotch()) {
                    CacheHelper.saveTopHeight(notchProperty.getNotchHeight());
                } else {
                    CacheHelper.saveTopHeight(BarUtils.getStatusBarHeight());
                }
            }
        });



        // go() runs before setView() builds mainDialog. This works only because go() reads mainDialog
        // after the 800 ms fade plus a 1500 ms delay.
        dealPushResponse(getIntent());
        setView();
        // The consent dialog's link listeners call materialDialog, which only exists from here on;
        // they can only fire after a user tap, so the order of setView and setXieYiView does not
        // matter.
        setXieYiView();
    }

    private void setView(){
        mainView = View.inflate(this, R.layout.pop_main_tanchu, null);
        mainDialog = new MaterialDialog.Builder(this).customView(mainView, false).build();
        // 用户协议
        TextView fuwuDes = mainView.findViewById(R.id.mainFuwu);
        fuwuDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both links open the same privacy-page dialog.
                materialDialog.show();
            }
        });

        // 政策
        TextView zhengceDes = mainView.findViewById(R.id.mainZhengce);
        zhengceDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialDialog.show();
            }
        });

        RadioButton quxiao = mainView.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining leaves isFirstRun unset, so the consent dialog shows again on the next
                // launch.
                finish();
            }
        });

        RadioButton tongyi = mainView.findViewById(R.id.tongyi);
        tongyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取SharedPreferences对象
                SharedPreferences preferences = getSharedPreferences("ActivityName",MODE_PRIVATE);
                // 获取Editor对象
                SharedPreferences.Editor editor = preferences.edit();
                // 设置参数
                editor.putBoolean("isFirstRun", false);
                // 提交
                editor.commit();
                goLogin();
            }
        });

    }

    /**
     * Builds the privacy dialog and starts loading the page at once, so the content can be ready
     * before a link is tapped.
     */
    private void setXieYiView() {
        view = View.inflate(this, R.layout.pop_xieyi_tanchu, null);
        materialDialog = new MaterialDialog.Builder(this).customView(view, false).build();
        xieyiWeb = view.findViewById(R.id.webView);

        // Setting a WebViewClient keeps link navigation inside this WebView; because the callbacks
        // are empty, load errors show nothing to the user.
        xieyiWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        xieyiWeb.loadUrl("http://app.example:8701/zhengce/privacy.html");
    }



    /**
     * 处理推送消息
     * @param intent
     */
    private void dealPushResponse(Intent intent) {
        // Both branches call go(); extras are only logged, each key with its value, when the
        // intent carries any.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            for (String key : bundle.keySet()) {
                LogUtils.e("Extras msg :  " + key + "   " + bundle.get(key));
            }
            go();
        } else {
            go();
        }
    }

    /**
     * Whatever "type" holds, the method opens MainActivity and finishes; a map without "type"
     * makes the string switch throw NullPointerException.
     */
    private void openPage(HashMap<String, String> map) {
        LogUtils.e("Page msg :  " + JsonHelper.toJson(map));
        switch (map.get("type")) {
            case "1":
                break;
            default:
                break;
        }
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent() calls return this newer intent.
        setIntent(intent);
        // Each new intent starts another fade and another delayed first-run check.
        dealPushResponse(intent);
    }

    /**
     * 过度逻辑
     */
    private void go() {
        // The fade goes from transparent to opaque, and fillAfter keeps the logo fully visible
        // once the 800 ms end.
        AlphaAnimation animation = new AlphaAnimation(0,1);
        animation.setDuration(800);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The Handler is created in an animation callback on the main thread, so the
                // runnable also runs there, where dialogs and activity starts are made.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Back during the delay finished the splash: neither the dialog nor the next screen may follow.
                        if (isFinishing())
                            return;
                        SharedPreferences preferences = getSharedPreferences("ActivityName",MODE_PRIVATE);
                        // The default of true means an install with no stored key counts as a
                        // first run and gets the consent dialog.
                        boolean isFirstRun = preferences.getBoolean("isFirstRun", true);
                        if(isFirstRun){
                            Log.e("debug","第一次运行");
                            mainDialog.show();
                        }else{
                            Log.e("debug","不是第一次运行");
                            goLogin();
                        }
                    }
                }, 1500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        iv.startAnimation(animation);
    }
    /**
     * Opens LoginActivity when there is no token or the token is too old, otherwise MainActivity.
     * For example, a token saved 50 hours ago gives a range of 180000000 ms, which exceeds
     * 172800000 ms (48 × 3600 × 1000), so the login screen opens.
     */
    private void goLogin(){
        String token = CacheHelper.getToken();
        if(token != null && !StringUtils.isEmpty(token)) {
            Long tokentime = CacheHelper.getTokenTime(token);
            Long nowtime = System.currentTimeMillis();
            Long range = nowtime - tokentime;
            // token超过48小时需重新登录
            if(range > 172800000L){
                startActivity(LoginActivity.class);
            }else{
                startActivity(MainActivity.class);
            }
        }else {
            startActivity(LoginActivity.class);
        }
        // Every branch finishes the splash, so Back from the next screen does not return here.
        finish();
    }

    /**
     * 初始化默认值
     */
    private void initDefaultPicker() {
        // Shows 5 rows, without wrap-around. Sizes are given in design pt and converted by pt2dp.
        PickerView.sDefaultVisibleItemCount = 5;
        // These are static fields, so they shape every PickerView created later in the process,
        // not only the ones on this screen.
        PickerView.sDefaultItemSize = pt2dp(88);
        PickerView.sDefaultIsCirculation = false;
        PickerView.sOutTextSize = pt2dp(24);
        PickerView.sCenterTextSize = pt2dp(32);
        PickerView.sCenterColor = ColorUtils.getColor(R.color.txt_green);
        PickerView.sOutColor = ColorUtils.getColor(R.color.txt_grey2);

        // Any picker that does not supply its own dialog creator gets a new PickerDialog.
        BasePicker.sDefaultDialogCreator = new IGlobalDialogCreator() {
            @Override
            public IPickerDialog create(Context context) {
                return new PickerDialog();
            }
        };

        // 分割线宽度设为0，颜色为白色
        DefaultCenterDecoration.sDefaultLineWidth = 0;
        DefaultCenterDecoration.sDefaultLineColor = Color.WHITE;
    }


    /**
     * Converts a design pt value to pixels with AdaptScreenUtils, then converts those pixels to
     * dp.
     */
    private int pt2dp(int pt) {
        return SizeUtils.px2dp(AdaptScreenUtils.pt2Px(pt));
    }


}
