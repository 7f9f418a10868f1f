package com.pn.sdk.activitys;

import androidx.appcompat.app.AppCompatActivity;

/**
 * SDK页面基类
 */
public class BaseActivity extends AppCompatActivity {
}
