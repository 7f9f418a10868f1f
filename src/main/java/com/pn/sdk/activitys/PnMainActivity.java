/*
 * Hosts the SDK's web pages inside one activity with a single frame container. onCreate reads the
 * launching intent's "type" and "bundle" extras and either shows a BaseFragment, handles a deep
 * link whose scheme contains "pnsdk", or falls back to the main login page. The SMS login, email
 * login and permission types are left to onResume, which reads the current intent (replaced by
 * onNewIntent) and clears the extra it acted on. The close button and the back key both unwind
 * pages and finish the activity when none are left. Activity and permission results are passed on
 * to the sign-in helpers and to Api.
 */
package com.pn.sdk.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pn.sdk.PnSDK;
import com.pn.sdk.R;
import com.pn.sdk.api.Api;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.fragment.BaseFragment;
import com.pn.sdk.fragment.PnFragmentParamsHelper;
import com.pn.sdk.fragment.PnPermissionFragment;
import com.pn.sdk.fragment.PnWaitFragment;
import com.pn.sdk.fragment.SingleFragmentManager;
import com.pn.sdk.fragment.backHandler.PnBackHandlerHelper;
import com.pn.sdk.huawei.HuaweiHelper;
import com.pn.sdk.huawei.HuaweiIAPHelper;
import com.pn.sdk.huawei.HuaweiLoginHelper;
import com.pn.sdk.thirdHelper.DataHelper;
import com.pn.sdk.thirdHelper.FacebookHelper;
import com.pn.sdk.thirdHelper.GoogleHelper;
import com.pn.sdk.thirdHelper.TencentHelper;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnMessage;
import com.pn.sdk.utils.PnSP;
import com.pn.sdk.utils.PnUtils;
import com.pn.sdk.wrappWebview.JsUtils;
import com.pn.sdk.wrappWebview.PnWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 作用： 应用内嵌WebView 入口页面
 */

public class PnMainActivity extends BaseActivity {
    /**
     * Prefix for every log line written by this class.
     */
    private final String TAG = "PnSDK PnMainActivity";

    /**
     * Values of the "type" intent extra, compared by exact string in onCreate and onResume.
     * TYPE_MAIN and TYPE_WAIT match no branch there, so they fall through to the deep-link check
     * and then to the login page.
     */
    public static final String TYPE_MAIN = "main";
    public static final String TYPE_WAIT = "wait";
    public static final String TYPE_PAYMENT = "payment";
    public static final String TYPE_USERCENTER = "userCenter";
    public static final String TYPE_BUGREPORT = "bugReport";
    public static final String TYPE_OPEN_SERVICE = "openService";
    public static final String TYPE_STOREREVIEW = "storereview";
    public static final String TYPE_APP_REVIEW = "appreview";
    public static final String TYPE_REQUEST_LOGIN = "requestLogin";
    public static final String TYPE_REQUEST_SMS_LOGIN = "requestSmsLogin";
    public static final String TYPE_REQUEST_EMAIL_LOGIN = "requestEmailLogin";
    public static final String TYPE_PERMISSION = "permisssion";
    public static final String TYPE_OPEN_URL = "openUrl";


    /**
     * Wired in onCreate; either button may be missing from the layout, which is why each listener
     * is set behind a null check.
     */
    Button closeBtn, backBtn;
    RelativeLayout btnLayout; // 界面顶部关闭和返回按钮
    /**
     * Container id R.id.frameLayout, where every fragment shown here is placed and where the
     * current page is looked up.
     */
    FrameLayout frameLayout;  // page容器

    /*是否是私有的退出标记*/
    private boolean mPrivateExitFlag = false;

    /*是否是私有的退出标记*/
    public boolean isPrivateExitFlag() {
        return mPrivateExitFlag;
    }

    public void setPrivateExitFlag(boolean mPrivateExitFlag) {
        this.mPrivateExitFlag = mPrivateExitFlag;
    }


    /**
     * Adds nothing to the saved state; fragment state is still saved by the superclass call.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * 重置顶部关闭按钮布局
     */
    private void resetCloseBtnLayout() {
        // Redraws the top bar for whatever page is now showing. It is called after the close
        // button removes a page and whenever any fragment view is destroyed. It does nothing if
        // the container is empty, holds a fragment that is not a BaseFragment, or that fragment
        // has no web view yet.
        PnLog.d(TAG, "resetCloseBtnLayout()");
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        if (currentFragment == null) {
            PnLog.d(TAG, "currentFragment is null , return");
            return;
        }
        PnLog.d(TAG, "当前fragment，currentFragment：" + currentFragment.toString());
        if (currentFragment instanceof BaseFragment) {
            BaseFragment mBaseFragment = (BaseFragment) currentFragment;
            if (mBaseFragment.getPnWebview() != null) {
                // The fragment decides from this URL whether to show the close and back bar.
                String originalUrl = mBaseFragment.getPnWebview().getOriginalUrl();
                PnLog.d(TAG, "当前fragment，originalUrl：" + originalUrl);
                mBaseFragment.showCloseBtnLayout(originalUrl);
            } else {
                PnLog.d(TAG, "mBaseFragment.getPnWebview() is null");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.pn_activity_main);
        frameLayout = findViewById(R.id.frameLayout);
        btnLayout = findViewById(R.id.btnLayout);
        backBtn = findViewById(R.id.backBtn);
        closeBtn = findViewById(R.id.closeBtn);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PnLog.d(TAG, "点击返回按钮");
                    // Goes through onBackPressed, so the on-screen back button follows the same
                    // chain as the hardware key.
                    onBackPressed();
                }
            });
        }

        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on a hidden button are ignored, so only a visible close button can
                    // remove a page.
                    if (v.getVisibility() != View.VISIBLE) {
                        PnLog.d(TAG, "closeBtn not visible");
                        return;
                    }
                    JsUtils.executeMain(new Runnable() {
                        @Override
                        public void run() {

                            // The current fragment is read again inside the runnable, at the
                            // moment the close runs, instead of when the click arrived.
                            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);

                            if (currentFragment == null) {
                                PnLog.e(TAG, "curFragment is null , return!");
                                return;
                            }

                            if (currentFragment instanceof BaseFragment) {

                                BaseFragment currentBaseFragment = (BaseFragment) currentFragment;

                                PnLog.d(TAG, "closeBtn , close start...");

                                // Only the top page is removed, through the manager that owns it.
                                // For example, with two pages open, one click leaves one page and
                                // redraws the bar for it; a second click leaves zero pages and
                                // finishes the activity. A fragment with no manager is left in
                                // place.
                                SingleFragmentManager singleFragmentManager = currentBaseFragment.getSingleFragmentManager();
                                if (singleFragmentManager != null) {
                                    PnLog.v(TAG, "closeBtn , 关闭 Fragment: " + currentBaseFragment + "before, fragments num:" + singleFragmentManager.getFragmentNum());
                                    singleFragmentManager.removeFragment(currentBaseFragment);
                                    PnLog.v(TAG, "closeBtn , after, fragments num:" + singleFragmentManager.getFragmentNum());
                                    if (singleFragmentManager.getFragmentNum() == 0) {
                                        PnLog.d(TAG, "closeBtn , close 关闭页面");
                                        singleFragmentManager.finishActivity();
                                    } else {
                                        //关闭了一个页面之后要重置下显示关闭按钮
                                        resetCloseBtnLayout();
                                    }
                                }

                                PnLog.d(TAG, "closeBtn , close end.");
                            } else {
                                PnLog.e(TAG, "curFragment is not BaseFragment , return!");
                            }

                        }
                    });

                }
            });
        }

        // Registered before any fragment is shown, so the first page's lifecycle is logged too.
        // The callback runs resetCloseBtnLayout when a fragment view is destroyed.
        registerFragmentLifecycleCallbacks();

        final Intent intent = getIntent();
        if (intent != null) {
            // The "bundle" extra may be absent, in which case null is passed on to the fragment.
            String type = intent.getStringExtra("type");
            Bundle bundle = intent.getBundleExtra("bundle");
            PnLog.d(TAG, "打开页面类型：" + type);
            // Payment, user center, bug report, open service, app review, request login and open
            // URL all show a BaseFragment with the caller's bundle. Only storereview ignores that
            // bundle and builds its own.
            if (TextUtils.equals(type, TYPE_PAYMENT)) {
                initFragment(bundle);
                return;
            } else if (TextUtils.equals(type, TYPE_USERCENTER) || TextUtils.equals(type, TYPE_BUGREPORT)) {
                initFragment(bundle);
                return;
            } else if (TextUtils.equals(type, TYPE_OPEN_SERVICE)) {
                initFragment(bundle);
                return;
            } else if (TextUtils.equals(type, TYPE_STOREREVIEW)) {
                Bundle storeReviewBundle = new Bundle();
                // The review page is a local asset, so this type needs no URL from the caller.
                String reviewUrl = "file:///android_asset/pnsdk/ui/assets/html/pages/storereview.html";
                storeReviewBundle.putString("url", reviewUrl);
                initFragment(storeReviewBundle);
                return;
            } else if (TextUtils.equals(type, TYPE_APP_REVIEW)) {
                initFragment(bundle);
                return;
            } else if (TextUtils.equals(type, TYPE_REQUEST_LOGIN)) {
                initFragment(bundle);
                return;
            } else if (TextUtils.equals(type, TYPE_REQUEST_SMS_LOGIN)) {
                // 在 onResume 中处理
                return;
            } else if (TextUtils.equals(type, TYPE_REQUEST_EMAIL_LOGIN)) {
                // 在 onResume 中处理
                return;
            } else if (TextUtils.equals(type, TYPE_PERMISSION)) {
                // 在 onResume 中处理
                return;
            }else if(TextUtils.equals(type, TYPE_OPEN_URL)){
                // The SMS login, email login and permission branches above return without showing
                // anything, because onResume runs right after onCreate and shows those pages.
                initFragment(bundle);
                return;
            } else {
                // A missing or unknown type is treated as a possible deep link.
                PnLog.d(TAG, "dataString: " + intent.getDataString());

                Uri uri = intent.getData();
                if (uri != null) {
                    String scheme = uri.getScheme();
                    PnLog.d(TAG, "scheme: " + scheme + "  host：" + uri.getHost());
                    // The scheme is matched with contains, so any scheme with "pnsdk" inside it is
                    // taken as a deep link. Other schemes, or no data URI at all, reach
                    // initLoginFragment.
                    if (scheme != null && scheme.contains("pnsdk")) {
                        PnLog.d(TAG, "start launchIntent by deeplink!");
                        // A deep link never shows a page here. A plain link relaunches the app's
                        // launcher activity, and a link carrying an action runs that action; in
                        // both cases this activity then finishes.
                        if (onlyOpenApp(uri.toString())) {
                            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                            startActivity(launchIntent);
                            finish();
                        } else {
                            parseAction(uri.toString());
                            finish();
                        }

                        return;
                    }
                }
            }
        }
        // Reached when the intent is null, or when the type is unknown and there is no "pnsdk"
        // deep link; shows the main login page.
        initLoginFragment();
    }

    private void registerFragmentLifecycleCallbacks() {
        // Every callback only logs, except onFragmentViewDestroyed. The true argument makes it
        // fire for child fragments too.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentPreAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
                super.onFragmentPreAttached(fm, f, context);
                PnLog.i(TAG, "监听Fragment生命周期>> onFragmentPreAttached()  " + f.toString());
            }

            @Override
            public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
                super.onFragmentAttached(fm, f, context);
                PnLog.i(TAG, "监听Fragment生命周期>> onFragmentAttached()  " + f.toString());
            }

            @Override
            public void onFragmentPreCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
                super.onFragmentPreCreated(fm, f, savedInstanceState);
                PnLog.i(TAG, "监听Fragment生命周期>> onFragmentPreCreated()  " + f.toString());
            }

            @Override
            public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
                super.onFragmentCreated(fm, f, savedInstanceState);
                PnLog.i(TAG, "监听Fragment生命周期>> onFragmentCreated()  " + f.toString());
            }

            @Override
            public void onFragmentActivityCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
                super.onFragmentActivityCreated(fm, f, savedInstanceState);
                PnLog.i(TAG, "监听Fragment生命周期>> onFragmentActivityCreated()  " + f.toString());
            }

            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
                super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                PnLog.i(TAG, "监听Fragment生命周期>> onFragmentViewCreated()  " + f.toString());
            }

            @Override
            public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentStarted(fm, f);
                PnLog.i(TAG, "监听Fragment生命周期>> onFragmentStarted()  " + f.toString());
            }

            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentResumed(fm, f);
                PnLog.i(TAG, "监听Fragment生命周期>> onFragmentResumed()  " + f.toString());
            }

            @Override
            public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentPaused(fm, f);
                PnLog.i(TAG, "监听Fragment生命周期>> onFragmentPaused()  " + f.toString());
            }

            @Override
            public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentStopped(fm, f);
                PnLog.i(TAG, "监听Fragment生命周期>> onFragmentStopped()  " + f.toString());
            }

            @Override
            public void onFragmentSaveInstanceState(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Bundle outState) {
                super.onFragmentSaveInstanceState(fm, f, outState);
                PnLog.i(TAG, "监听Fragment生命周期>> onFragmentSaveInstanceState()  " + f.toString());
            }

            @Override
            public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentViewDestroyed(fm, f);
                // Because the listener is recursive, the top bar is refreshed whenever any
                // fragment view goes away, including pages removed by replaceFragment.
                PnLog.i(TAG, "监听Fragment生命周期>> onFragmentViewDestroyed()  " + f.toString());

                //fragment销毁后重置顶部界面
                resetCloseBtnLayout();
            }

            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentDestroyed(fm, f);
                PnLog.i(TAG, "监听Fragment生命周期>> onFragmentDestroyed()  " + f.toString());
            }

            @Override
            public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentDetached(fm, f);
                PnLog.i(TAG, "监听Fragment生命周期>> onFragmentDetached()  " + f.toString());
            }
        }, true);
    }

    /**
     * 判断是否仅仅打开游戏
     */
    private boolean onlyOpenApp(String uriStr) {
        PnLog.v(TAG, "onlyOpenApp()");
        if (TextUtils.isEmpty(uriStr)) {
            PnLog.d(TAG, "onlyOpenApp.uriStr is empty,return true");
            return true;
        }
        if (uriStr.contains("action") || uriStr.contains("productIdentifier") || uriStr.contains("authorizeIntent")) {
            PnLog.d(TAG, "onlyOpenApp(),uriStr contains action or productIdentifier or authorizeIntent,return false");
            return false;
        }
        PnLog.d(TAG, "onlyOpenApp is true!");
        return true;
    }

    /**
     * 解析action类型任务
     */
    private void parseAction(String uriStr) {
        // Repeats the substring check from onlyOpenApp, then reads the real "action" query
        // parameter. Only purchaseIntent and authorizeIntent do anything. Any other value, or a
        // link with productIdentifier but no action parameter, passes the check and then does
        // nothing.
        PnLog.v(TAG, "**--parseAction()--**");
        if (TextUtils.isEmpty(uriStr)) {
            PnLog.d(TAG, "parseAction(),uriStr is empty,return");
            return;
        }
        if (!uriStr.contains("action") && !uriStr.contains("productIdentifier") && !uriStr.contains("authorizeIntent")) {
            PnLog.d(TAG, "parseAction(),uriStr not contains action or productIdentifier or authorizeIntent,return");
            return;
        }

        Uri uri = Uri.parse(uriStr);
        String action = uri.getQueryParameter("action");
        PnLog.d(TAG, "parseAction: action= " + action);
        if (TextUtils.equals(action, "purchaseIntent")) {
            String productId = uri.getQueryParameter("productIdentifier");
            PnLog.d(TAG, "sendBroadcast:PnSDKRequestPaymentNotification. productid: " + productId);
            // The purchase request leaves this activity as a broadcast sent through the
            // application context, with the product id in the "productid" extra.
            Intent intent = new Intent("PnSDKRequestPaymentNotification");
            intent.putExtra("productid", productId);
            PnApplication.mPnApplication.sendBroadcast(intent);
        } else if (TextUtils.equals(action, "authorizeIntent")) {
            String serverUrl = uri.getQueryParameter("url");
            PnLog.d(TAG, "authorizeIntent,url: " + serverUrl);

            // The authorize step needs a signed-in account. Otherwise the user sees a translated
            // not-logged-in message and no browser opens.
            if (Api.isSigned()) {
                String jwt = (String) PnSP.get("jwt", "");
                if (TextUtils.isEmpty(serverUrl)) {
                    PnLog.e(TAG, "url is empty,please check service config!");
                    return;
                }
                // jwt 只发给 config.json 中 authorize_hosts（逗号分隔）列出的域名
                if (!Arrays.asList(PnConfigParameterUtil.getConfig("authorize_hosts").split(",")).contains(Uri.parse(serverUrl).getHost())) {
                    PnLog.e(TAG, "url host not in authorize_hosts,please check config.json!");
                    return;
                }
                StringBuffer urlStr = new StringBuffer(serverUrl);
                if (!serverUrl.contains("?")) {
                    PnLog.d(TAG, "url canot contains \'?\' ");
                    urlStr.append('?');
                }
                urlStr.append('&');
                urlStr.append("jwt=");
                urlStr.append(jwt);
                PnLog.d(TAG, "authorizeIntent append jwt: " + serverUrl);
                // The URL with the token added is opened by PnUtils.startUrlByBrowser, not inside
                // this activity's web view.
                PnUtils.startUrlByBrowser(PnMainActivity.this, urlStr.toString(), false);
            } else {
                PnLog.i(TAG, "未登录，给出提示");
                PnMessage.showMessageTranslate("ERROR_NOT_LOGIN");
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            PnLog.d(TAG, "onNewIntent result: " + intent.getStringExtra("type") + " extra: " + intent.getStringExtra("extra"));
            // onCreate does not run again for a reused activity. Replacing the intent lets the
            // following onResume see the new type and extra, so only the types that onResume
            // handles react to a new intent.
            setIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //登录成功的处理
        registBroadcast(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.equals(intent.getAction(), "PnSDKPassportNotification")) {
                    if (PnSDK.getAccountInfo() != null) {
                        DataHelper.didSignIn(PnMainActivity.this);

                        boolean isRequestNotificationOver = (boolean) PnSP.get("request_notification_over", false);
                        if (!isRequestNotificationOver) {
                            //请求通知权限
                            PnUtils.requestPostNotificationsPermission(PnMainActivity.this);
                            // The flag is set right after the request, whatever the user answers,
                            // so the prompt is not asked again.
                            PnSP.put("request_notification_over", true);
                        }
                    }
                }
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            String type = intent.getStringExtra("type");
            // The permission page opens only when the extra is "sdk". Clearing the extra stops a
            // later resume, such as returning from the system dialog, from opening it again. The
            // return skips the login checks.
            if (TextUtils.equals(type, TYPE_PERMISSION) && TextUtils.equals("sdk", intent.getStringExtra("extra"))) {
                requestPermissionFragment();
                intent.putExtra("extra", "");
                return;
            }
            //未登陆状态下拉起短信登陆页面
            if (TextUtils.equals(type, TYPE_REQUEST_SMS_LOGIN)) {
                requestSmsLoginFragment();
                // Clearing the type makes each login request open once per intent, not on every
                // resume.
                intent.putExtra("type", "");
            }
            //未登陆状态下拉起邮箱登陆页面
            if (TextUtils.equals(type, TYPE_REQUEST_EMAIL_LOGIN)) {
                requestEmailLoginFragment();
                intent.putExtra("type", "");
            }
        }
    }

    private BroadcastReceiver mBroadcastReceiver;

    /**
     * At most one receiver is registered at a time: the old one is unregistered before the new one
     * is stored, and onDestroy unregisters the last one.
     */
    private void registBroadcast(BroadcastReceiver broadcastReceiver) {
        PnLog.v(TAG, "registBroadcast.");
        if (this.mBroadcastReceiver != null) {
            // 注销上一次注册的接收器，避免重复注册
            unregisterReceiver(this.mBroadcastReceiver);
        }
        this.mBroadcastReceiver = broadcastReceiver;
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("PnSDKPassportNotification");
        registerReceiver(this.mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The locale only affects number formatting in the log line.
        PnLog.d(TAG, String.format(Locale.CHINA, "onActivityResult(%s , %s)", requestCode, resultCode));
        //google
        GoogleHelper.onActivityResult(this, requestCode, resultCode, data);

        // 腾讯 qq 微信
        if (TencentHelper.hasTencent()) {
            TencentHelper.onActivityResult(requestCode, resultCode, data);
        }

        //FaceBook
        FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);

        //华为
        if (HuaweiHelper.isHarmonyOS()) {
            HuaweiLoginHelper.getInstance(this).onActivityResult(requestCode, resultCode, data);
            HuaweiIAPHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Holds permissions the user denied while the system still allowed a rationale. It lasts only
     * as long as this activity instance, and a name can be added more than once.
     */
    private List<String> tempDeniedPermissionsList = new ArrayList<>();

    /**
     * 接收请求权限的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PnLog.d(TAG, "接受权限请求结果：");

        // Only Api.REQUEST_PERMISSION_CODE is handled, and only the first permission and the first
        // result are used. Empty arrays count as a cancel, and Api gets no callback for them.
        if (requestCode == Api.REQUEST_PERMISSION_CODE) {
            //权限数组为空
            if (permissions == null || permissions.length == 0) {
                PnLog.e(TAG, "您收到空的权限数组，视为取消。");
                return;
            }
            //授权结果数组为空
            if (grantResults == null || grantResults.length == 0) {
                PnLog.e(TAG, "您收到空的结果数组，视为取消。");
                return;
            }

            // On Android M and later, a denial is split into two cases. If the rationale is false
            // and the permission was denied before (in the list or in Api's record), Api gets 100
            // in place of the grant result. Otherwise the denial is saved and reported as
            // PERMISSION_DENIED. Example: a first denial with the rationale shown is listed, saved
            // and reported as denied. A later denial with no rationale is reported as 100. Below
            // M, "should" stays false and the raw result is passed on.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                boolean should = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    should = PnMainActivity.this.shouldShowRequestPermissionRationale(permissions[0]);
                    if (should) {
                        PnLog.d(TAG, "请求权限被拒绝");
                        tempDeniedPermissionsList.add(permissions[0]);
                    }

                    boolean isDeniedPermission = Api.getInstance().isDeniedPermission(permissions[0]);

                    if (!should && (tempDeniedPermissionsList.contains(permissions[0]) || isDeniedPermission)) {
                        PnLog.d(TAG,"已经禁止权限");
                        Api.getInstance().onRequestPermissionsResult(permissions[0], 100);
                        return;
                    } else {
                        Api.getInstance().saveDeniedPermission(permissions[0]);
                    }
                }

                PnLog.d(TAG, "是否禁止，是否允许显示系统授权UI " + should);
            }

            // Grants, and denials not caught above, reach Api with the system's own result code.
            Api.getInstance().onRequestPermissionsResult(permissions[0], grantResults[0]);

        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from the last onResume.
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            PnLog.v(TAG, "unregisterReceiver mBroadcastReceiver");
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    private void initFragment(Bundle bundle) {
        // A new SingleFragmentManager wraps the same container and support manager on each call,
        // so the fragments shown are held by the support manager, not by this short-lived wrapper.
        SingleFragmentManager singleFragmentManager = new SingleFragmentManager(frameLayout, getSupportFragmentManager());
        singleFragmentManager.show(BaseFragment.class, bundle, false);
    }

    private void initLoginFragment() {

        PnLog.v(TAG, "LoginFragment()");
        // The main page's arguments come from PnFragmentParamsHelper and not from the intent.
        Bundle loginBundle = PnFragmentParamsHelper.getMainParams();

        SingleFragmentManager fragmentManager = new SingleFragmentManager(frameLayout, getSupportFragmentManager());
        fragmentManager.show(BaseFragment.class, loginBundle, false);
    }

    private void requestSmsLoginFragment() {
        PnLog.v(TAG, "requestLoginFragment");
        // Called from onResume. If the extra is "bind", the login page is shown on top of the
        // current page; any other extra, including none, replaces the current page.
        Bundle bundle = PnFragmentParamsHelper.getRequestSmsLoginParams(getIntent());
        String extra = getIntent().getStringExtra("extra");
        SingleFragmentManager fragmentManager = new SingleFragmentManager(frameLayout, getSupportFragmentManager());
        if (!TextUtils.equals(extra, "bind")) {
            //替换当前fragment为登陆界面
            fragmentManager.replaceFragment(BaseFragment.class, bundle);

        } else {
            //绑定时直接显示出来
            fragmentManager.show(BaseFragment.class, bundle, false);
        }
    }

    private void requestEmailLoginFragment() {
        PnLog.v(TAG, "requestEmailLoginFragment");
        // Same rule as the SMS page: "bind" shows the page on top, and anything else replaces the
        // current page.
        Bundle bundle = PnFragmentParamsHelper.getRequestEmailLoginParams(getIntent());
        String extra = getIntent().getStringExtra("extra");
        SingleFragmentManager fragmentManager = new SingleFragmentManager(frameLayout, getSupportFragmentManager());
        if (!TextUtils.equals(extra, "bind")) {
            //替换当前fragment为登陆界面
            PnLog.d(TAG, "requestEmailLoginFragment,replaceFramment");
            fragmentManager.replaceFragment(BaseFragment.class, bundle);
        } else {
            //绑定时直接显示出来
            PnLog.d(TAG, "requestEmailLoginFragment,show");
            fragmentManager.show(BaseFragment.class, bundle, false);
        }
    }

    private void requestPermissionFragment() {
        PnLog.v(TAG, "requestPermissionFragment()");
        // Unlike every other page here, this one is a PnPermissionFragment shown with true as the
        // last argument.
        Bundle permissionBundle = PnFragmentParamsHelper.getRequestPermissionParams(getIntent());
        new SingleFragmentManager(frameLayout, getSupportFragmentManager()).show(PnPermissionFragment.class, permissionBundle, true);
    }

    @Override
    public void onBackPressed() {
        // PnBackHandlerHelper gets the key first, then onBackEvent. The default handling runs only
        // if neither consumes it.
        if (!PnBackHandlerHelper.handleBackPress(PnMainActivity.this)) {
            if (!onBackEvent()) {
                super.onBackPressed();
            }
        }
    }

    private boolean onBackEvent() {
        // The last entry in getFragments is taken as the page on top.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            Fragment currentFragment = fragments.get(fragments.size() - 1);

            if (currentFragment != null && currentFragment.isVisible()) {
                if (currentFragment instanceof BaseFragment) {
                    //当前是等待页面，提示退出游戏
                    if (TextUtils.equals(currentFragment.getClass().getName(), PnWaitFragment.class.getName())) {
                        PnUtils.isExitGame(PnMainActivity.this);
                        return true;
                    }
                    PnLog.d(TAG, "onKeyDown: currentFragmet: " + currentFragment.getClass().getName());
                    BaseFragment baseFragment = ((BaseFragment) currentFragment);
                    // A page with its close hidden also asks to exit, and does not step back
                    // through history.
                    if (baseFragment.isHiddenClose()) {
                        PnUtils.isExitGame(PnMainActivity.this);
                        return true;
                    }
                    PnWebView pnWebView = baseFragment.getPnWebview();
                    // The check needs two steps of history, so back never returns to the first
                    // entry. With history A,B,C it goes back to B; with history A,B it does
                    // nothing and falls through to the finish check.
                    if (pnWebView.canGoBackOrForward(-2)) {
                        PnLog.d(TAG, "pnWebView canGoBackOrForward(-2): " + pnWebView.canGoBackOrForward(-2));
                        pnWebView.goBack();
                        PnLog.d(TAG, "pnWebView canGoBackOrForward(-2): " + pnWebView.canGoBackOrForward(-2));
                        return true;
                    } else {
                        PnLog.d(TAG, "pnWebView can not GoBack!");
                        // Finishes only when a single back-stack entry or a single fragment is
                        // left. The method still returns false, so onBackPressed also runs the
                        // default handling afterwards.
                        if ((getSupportFragmentManager().getBackStackEntryCount() == 1) || (fragments.size() == 1)) {
                            PnLog.d(TAG, "pnWebView can not GoBack , last one fragment,finish!");
                            finish();
                        }
                    }

                }
            }

            //如果当前fragment已经不可见，防止错乱直接finish
            if (currentFragment != null && !(currentFragment instanceof BaseFragment) && !currentFragment.isVisible()) {
                currentFragment.getActivity().finish();
            }
        }
        // Returning false means the key was not consumed, and onBackPressed passes it to the
        // default handling.
        return false;
    }
}
