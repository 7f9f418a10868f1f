/*
 * Static helpers shared across the SDK. They cover device and install ids kept in PnSP, a check of
 * the comma-separated "provider" config, and two permission filters: declared in the manifest,
 * then not granted at install. The second filter takes a list of the kind the first returns. There
 * are also asset reading, debug and anti-addiction flags, the Android 13 notification request,
 * opening a url in a browser and the exit confirmation dialog. The methods that go through
 * PnApplication.mPnApplication need the application object to exist first.
 */
package com.pn.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pn.sdk.api.Api;
import com.pn.sdk.application.PnApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * SDK 通用工具
 */
public class PnUtils {

    private static final String TAG = "PnSDK PnUtils";

    /**
     * 通知权限请求码，与 Api.REQUEST_PERMISSION_CODE(50001) 区分
     */
    private static final int REQUEST_POST_NOTIFICATIONS_CODE = 50002;

    /**
     * 系统语言，如 "zh"、"en"
     */
    public static String getSyslang() {
        // Gives only the language part of the default locale, so zh_CN and zh_TW both give "zh".
        return Locale.getDefault().getLanguage();
    }

    /**
     * 设备id: 本地已保存的 > ANDROID_ID > guid，结果保存到 PnSP "deviceId"
     */
    public static void initDeviceId(Activity activity, IDeviceIdListener listener) {
        // Once a value is stored under "deviceId" it is reused on every later call without looking
        // at ANDROID_ID again; the listener is called synchronously before this method returns.
        String deviceId = (String) PnSP.get("deviceId", "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId)) {
                PnLog.w(TAG, "ANDROID_ID is empty, use guid");
                // The fallback guid is also saved under "guid" by getGuid, so the same UUID ends
                // up stored under both keys.
                deviceId = getGuid();
            }
            PnSP.put("deviceId", deviceId);
        }
        listener.onDeviceId(deviceId);
    }

    /**
     * 安装后首次调用时生成的UUID，保存在 PnSP "guid"
     */
    public static synchronized String getGuid() {
        // synchronized so two threads arriving before any guid is stored cannot each create and
        // save a different UUID.
        String guid = (String) PnSP.get("guid", "");
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            PnSP.put("guid", guid);
            PnLog.d(TAG, "create guid: " + guid);
        }
        return guid;
    }

    /**
     * 配置 "provider"(逗号分隔) 中是否包含该登录方式
     */
    public static boolean containProvider(String name) {
        // Each entry is trimmed and then compared exactly and case-sensitively, so a config of
        // "guest, wechat" gives "guest" and "wechat", and containProvider("wechat") is true; an
        // empty config splits to a single empty entry.
        String provider = PnConfigParameterUtil.getConfig("provider");
        for (String p : provider.split(",")) {
            if (TextUtils.equals(p.trim(), name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT / ORIENTATION_LANDSCAPE
     */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * 返回 perms 中在 AndroidManifest.xml 里声明了的权限
     */
    public static List<String> checkPermissions(Activity activity, String... perms) {
        // Keeps the order of perms, and a permission passed twice is kept twice.
        List<String> declared = new ArrayList<>();
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares no permissions, so every
            // asked-for permission is then logged as undeclared and dropped.
            List<String> requested = packageInfo.requestedPermissions == null
                    ? new ArrayList<String>() : Arrays.asList(packageInfo.requestedPermissions);
            for (String p : perms) {
                if (requested.contains(p)) {
                    declared.add(p);
                } else {
                    PnLog.w(TAG, "权限没有在AndroidManifest.xml中声明: " + p);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only getPackageInfo can throw here, so on this path the returned list is empty.
            PnLog.e(TAG, "checkPermissions error: " + e.getMessage());
        }
        return declared;
    }

    /**
     * 去掉普通权限(PROTECTION_NORMAL，安装时自动授予)，查不到信息的权限保留
     */
    public static List<String> excludeNormalPermissions(List<String> permissions) {
        // A permission is kept unless its protection is found to be normal; one whose info cannot
        // be looked up still falls through to result.add.
        List<String> result = new ArrayList<>();
        PackageManager pm = PnApplication.mPnApplication.getPackageManager();
        for (String p : permissions) {
            try {
                PermissionInfo info = pm.getPermissionInfo(p, 0);
                // From Android P getProtection gives the base level directly; earlier, masking
                // protectionLevel with PROTECTION_MASK_BASE strips the flag bits, so a dangerous
                // level carrying extra flags is still not equal to normal.
                int protection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        ? info.getProtection() : (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE);
                if (protection == PermissionInfo.PROTECTION_NORMAL) {
                    PnLog.d(TAG, "普通权限，无需动态申请: " + p);
                    continue;
                }
            } catch (PackageManager.NameNotFoundException e) {
                PnLog.w(TAG, "getPermissionInfo not found: " + p);
            }
            result.add(p);
        }
        return result;
    }

    /**
     * 读取assets文件内容(UTF-8)，出错返回 ""
     */
    public static String getAssetsJson(String assetPath) {
        InputStream is = null;
        try {
            is = PnApplication.mPnApplication.getAssets().open(assetPath);
            // Bytes are gathered first and decoded once at the end, so a multi-byte UTF-8
            // character split across two 4096-byte reads is not broken.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            PnLog.e(TAG, "getAssetsJson(" + assetPath + ") error: " + e.getMessage());
            return "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * debug包(可调试)时开启第三方统计的调试日志
     */
    public static boolean isPrivateTrackLog() {
        return (PnApplication.mPnApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * jwt中的防沉迷状态，不返回null
     */
    public static String getAAStatus() {
        return PnJwtUtil.parseJwt().getAaStatus();
    }

    /**
     * 已登录且账号带有防沉迷状态
     */
    public static boolean isAntiaddiction() {
        // isSigned is checked first, so the jwt is not parsed for a signed-out user; a signed-in
        // user with an empty aa-status gives false.
        return Api.isSigned() && !getAAStatus().isEmpty();
    }

    /**
     * Android 13+ 请求通知权限
     */
    public static void requestPostNotificationsPermission(Activity activity) {
        // Below Android 13 nothing is asked. At or above it the request is made only while the
        // permission is not granted, and the answer goes to the activity's
        // onRequestPermissionsResult with code 50002.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                PnLog.d(TAG, "request POST_NOTIFICATIONS");
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_POST_NOTIFICATIONS_CODE);
            }
        }
    }

    /**
     * 用浏览器打开url
     */
    public static void startUrlByBrowser(Activity activity, String url, boolean finishActivity) {
        PnLog.d(TAG, "startUrlByBrowser: " + url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
        if (finishActivity) {
            activity.finish();
        }
    }

    /**
     * 弹框询问是否退出游戏
     */
    public static void isExitGame(Activity activity) {
        // Built on the given activity. Only the positive button calls PnApplication.exitApp;
        // cancel just dismisses and the game keeps running.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PnLog.d(TAG, "isExitGame(), 确定退出游戏");
                        PnApplication.exitApp();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
