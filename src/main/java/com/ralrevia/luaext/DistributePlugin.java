/*
 * Relays host activity lifecycle callbacks to two static handlers, GameActivity and
 * BelrevexActivity. Create, destroy, resume, pause, activity results, back presses and Init reach
 * both, with GameActivity first; the other callbacks reach only BelrevexActivity. Callers set
 * mainActivity before OnCreate, which copies it into both handlers.
 */
package com.ralrevia.luaext;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ralrevia.main.GameActivity;
import com.belrevex.samples.special.BelrevexActivity;

public class DistributePlugin {
    static {
        // Runs once when the class is first initialized, so the native library is loaded before
        // any of these methods execute; if the library is missing, class initialization fails.
        System.loadLibrary("DistributePlugin");
    }
    public static Object eventObject = null;
    public static void Load() {
    	}
    public static Activity mainActivity = null;
    /**
     * Reads mainActivity at call time, so assigning it after OnCreate does not reach either
     * handler.
     */
    public static void OnCreate() {
        
        GameActivity.mainActivity = DistributePlugin.mainActivity;
        GameActivity.OnCreate();
         
        BelrevexActivity.mainActivity = DistributePlugin.mainActivity;
        BelrevexActivity.OnCreate();
    }

    public static void OnStop() {
        BelrevexActivity.OnStop();
    }

    public static void OnDestroy() {
        
        GameActivity.OnDestroy();
    
        BelrevexActivity.OnDestroy();
    }

    public static void OnResume() {
        
        GameActivity.OnResume();
        
        BelrevexActivity.OnResume();
    }

    public static void OnPause() {
        
        GameActivity.OnPause();
        
        BelrevexActivity.OnPause();
    }

    public static void OnRestart() {
        BelrevexActivity.OnRestart();
    }

    public static void OnStart() {
        BelrevexActivity.OnStart();
    }

    /**
     * Both handlers receive the same request code, result code and intent, with no filtering here.
     */
    public static void OnActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        GameActivity.OnActivityResult(paramInt1, paramInt2, paramIntent);
        BelrevexActivity.OnActivityResult(paramInt1, paramInt2, paramIntent);
    }

    public static void OnConfigurationChanged(Configuration paramConfiguration) {
        BelrevexActivity.OnConfigurationChanged(paramConfiguration);
    }

    public static void OnNewIntent(Intent paramIntent) {
        BelrevexActivity.OnNewIntent(paramIntent);
    }

    public static void OnSaveInstanceState(Bundle paramBundle) {
        BelrevexActivity.OnSaveInstanceState(paramBundle);
    }

    public static void OnBackPressed(){
            
        GameActivity.OnBackPressed();
    
        BelrevexActivity.OnBackPressed();
    }

    public static void OnRequestPermissionsResult(int paramInt, String[] paramArray,
                                                  int[] paramArrayOfInt) {
        BelrevexActivity.OnRequestPermissionsResult(paramInt, paramArray, paramArrayOfInt);
    }

    /**
     * Forwards in the same order as the lifecycle calls, GameActivity before BelrevexActivity.
     */
    public static void Init(){
             
        GameActivity.Init();
              
        BelrevexActivity.Init();
    }

    public static void PreInit(String paramString,int paramInt){
    }
}
