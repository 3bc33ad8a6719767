/*
 * Base class for the app's fragments. The root view is inflated once, cached, bound with
 * ButterKnife and reused whenever the view is created again. After each onViewCreated it runs
 * initView and initListener, then tries lazy loading, which runs only when setUserVisibleHint has
 * reported the fragment visible and its view exists. initData runs from onActivityCreated. The
 * class also carries navigation, toast and delayed progress-dialog helpers matching
 * BaseActivity's.
 */
package com.ly.image.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.ly.image.widget.ProgressDialogWidget;
import com.trello.rxlifecycle2.components.support.RxFragment;

public abstract class BaseFragment extends RxFragment {

    private boolean isCreateView = false;
    private boolean isLoadData = false;
    /**
     * Starts false and changes only in setUserVisibleHint. Lazy loading therefore waits until the
     * host calls that method with true.
     */
    private boolean isVisible;
    private boolean loadOver = false;
    /**
     * Set only when the fragment attaches to a BaseActivity. Under any other host, getBaseActivity
     * returns null.
     */
    private BaseActivity mActivity;
    private View mRootView;
    private Unbinder unBinder;
    private ProgressDialogWidget dialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflation and binding happen on the first call only. Later calls return the cached view
        // with its bindings intact.
        if (mRootView == null) {
            // Inflated with a null root, so the layout's root LayoutParams are not applied at this
            // point. The container attaches the view later.
            mRootView = inflater.inflate(getLayoutId(), null);
            unBinder = ButterKnife.bind(this, mRootView);
        }
        // A view can have only one parent. A cached view still attached to an old container is
        // detached before it is returned.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
        // Set after initView and initListener, so lazy loads always see initialised views.
        isCreateView = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;
        lazyLoad();
    }

    /**
     * Runs only when both flags are true. lazyLoadOnly runs once per fragment instance, and
     * lazyLoadAny runs on every visible event after that. Example: visible, then hidden, then
     * visible again gives lazyLoadOnly once and lazyLoadAny twice.
     */
    private void lazyLoad() {
        if (isVisible && isCreateView) {
            if (!isLoadData) {
                lazyLoadOnly();
                isLoadData = true;
            }
            lazyLoadAny();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check uses context, but the stored value comes from getActivity().
        if (context instanceof BaseActivity) {
            mActivity = (BaseActivity) getActivity();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs after the view callbacks, because onActivityCreated follows onViewCreated.
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding happens in onDestroy rather than onDestroyView, since the bound root view is
        // cached for the fragment's whole lifetime.
        if (unBinder != null) {
            unBinder.unbind();
        }
    }

    protected abstract void initView();

    protected void initData() {
    }

    protected void initListener() {
    }

    protected void lazyLoadOnly() {
    }

    protected void lazyLoadAny() {
    }

    /**
     * 获得页面布局ID
     *
     * @return 页面布局ID
     */
    @LayoutRes
    protected abstract int getLayoutId();

    public BaseActivity getBaseActivity() {
        return mActivity;
    }

    /**
     * 带请求码跳转
     *
     * @param cs          Class对象
     * @param bundle      携带的参数
     * @param requestCode 请求码
     */
    public void startActivityForResult(Class<?> cs, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        // Resolves the target through getBaseActivity, so it needs a BaseActivity host.
        intent.setClass(getBaseActivity(), cs);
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
        intent.setClass(getBaseActivity(), cs);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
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
     * 显示Toast
     *
     * @param message 提示内容
     */
    public void showToast(String message) {
        ToastUtils.showShort(message);
    }

    private void initLoading() {
        // Built with the fragment's current context. Calling this before attach or after detach
        // gives a null context.
        dialog = new ProgressDialogWidget(getContext());
    }

    private void initLoading(String message) {
        dialog = new ProgressDialogWidget(getContext(), message);
    }

    public void showLoadingLater() {
        showLoadingLater(200);
    }

    public void showLoadingLater(int delayMillis) {
        loadOver = false;// 重置
        new Handler().postDelayed(new Runnable() { //使用handler的postDelayed()实现延时弹出对话框
            @Override
            public void run() {
                // isAdded stops the dialog from appearing once the fragment is no longer attached.
                if (!loadOver && isAdded()) {
                    showLoading();
                }
            }
        }, delayMillis);
    }

    /**
     * 显示进度条
     */
    public void showLoading() {
        if (dialog == null) initLoading();
        // Same logic as BaseActivity.showLoading: the dialog is made once and the default text is
        // set only when it is not already showing.
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.setMessage("正在加载中.....");
        }
    }

    /**
     * 消失进度条
     */
    public void dismissLoading() {
        // Suppresses any pending delayed showLoading from showLoadingLater, even if no dialog
        // exists yet.
        loadOver = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
