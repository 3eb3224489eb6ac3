/*
 * Stand-in for the Unity engine's player activity. The engine is not rebuilt here: this plain
 * Activity plays its part for the game script's Java side. On create it hands itself to
 * DistributePlugin and calls Load, OnCreate and Init, and it forwards every Activity callback to
 * the matching DistributePlugin.On* method.
 */
package com.belrevex.cmmuk.ggplayen;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.ralrevia.luaext.DistributePlugin;

public class UnityPlayerNativeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        DistributePlugin.mainActivity = this;
        DistributePlugin.Load();
        DistributePlugin.OnCreate();
        DistributePlugin.Init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DistributePlugin.OnStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DistributePlugin.OnRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DistributePlugin.OnResume();
    }

    @Override
    protected void onPause() {
        DistributePlugin.OnPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        DistributePlugin.OnStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        DistributePlugin.OnDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DistributePlugin.OnActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DistributePlugin.OnNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DistributePlugin.OnConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DistributePlugin.OnSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DistributePlugin.OnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The engine keeps the back key for the game, so the activity is not finished here.
     */
    @Override
    public void onBackPressed() {
        DistributePlugin.OnBackPressed();
    }
}
