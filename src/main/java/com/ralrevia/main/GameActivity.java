/*
 * Exposes Android-side answers to named events through EventPlugin: Init registers a handler per
 * event name. Each handler writes its result back with SetParamCount, a Set value call, then
 * SetParam. The OBB handlers build the expansion file path from the package's version code and
 * name, and check it against meta-data flags and an expected MD5. Failures are also reported as
 * separate "SDK_Report" events, each on a fresh call token. Every handler reads the static
 * mainActivity, so it must be assigned before any registered event fires.
 */
package com.ralrevia.main;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ralrevia.luaext.EventPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.MessageDigest;
import java.util.Locale;

public class GameActivity {
    /**
     * Shared by every handler and helper here; nothing in this class assigns it, so it must be set
     * from outside before Init's handlers run.
     */
    public static Activity mainActivity;

    /**
     * These lifecycle hooks have empty bodies, so calling them in any order has no effect.
     */
    static public void OnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void OnCreate() {

    }

    static public void OnDestroy() {
    }


    static public void OnPause() {
    }


    static public void OnResume() {
    }

    public static void OnBackPressed() {
    }

    /**
     * Hashes the file in 1024-byte chunks and returns the 32-character lowercase hex MD5; returns
     * "" for a path that is not a regular file or when hashing throws.
     */
    private static String getMd5ByFile(File file) throws FileNotFoundException {
        System.out.print("getMd5ByFile step 1");
        String value = "";
        if (!file.isFile()) {
            return value;
        }
        byte[] buffer = new byte[1024];
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            int len = 0;
            // Only the len bytes actually read are fed to the digest, so a short final chunk does
            // not hash stale buffer contents.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            byte[] tempBytes = digest.digest();

            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < tempBytes.length; i++) {
                // Masking turns a signed byte into 0..255, and values below 0x10 get a leading
                // zero; byte 0x0A gives "0a", byte -1 gives "ff".
                int temp = tempBytes[i] & 0xFF;
                if (temp < 0x10) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(temp));
            }
            value = stringBuffer.toString();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns null if the package lookup fails, which callers must handle.
     */
    private static String getObbPath() {
        String path = null;
        try {
            int versionCode = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionCode;
            String packageName = mainActivity.getPackageName();
            String obbDirPath = mainActivity.getObbDir().getAbsolutePath();
            // Locale.ENGLISH keeps %d in ASCII digits; versionCode 12 yields
            // "<obbDir>/main.12.<packageName>.obb".
            path = String.format(Locale.ENGLISH, "%s/main.%d.%s.obb", obbDirPath, versionCode, packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Each Runnable is stored under its event name; the handlers take no arguments and exchange
     * values only through EventPlugin's parameter calls.
     */
    public static void Init() {
        EventPlugin.RegHandler("SDK_HasAccountSystem", new Runnable() {
            @Override
            public void run() {

                // Answers with the single boolean true, written into slot 0 of token 1.
                EventPlugin.SetParamCount(1, 1);
                EventPlugin.SetValBool(true);
                EventPlugin.SetParam(1, 0);

            }
        });

        EventPlugin.RegHandler("GET_MAIN_OBB_PATH", new Runnable() {
            @Override
            public void run() {
                try {
                    ApplicationInfo appInfo = mainActivity.getPackageManager()
                            .getApplicationInfo(mainActivity.getPackageName(),
                                    PackageManager.GET_META_DATA);
                    // If the IS_OBB entry is missing, the resulting exception is caught below and
                    // no result is written.
                    String isObb = appInfo.metaData.get("IS_OBB").toString();
                    String path = null;
                    System.out.println("GET_MAIN_OBB_PATH step 1");
                    // The match is exact and case-sensitive, so only the string "true" enables the
                    // OBB path; any other value leaves path null.
                    if ("true".equals(isObb)) {
                        System.out.println("isObb equals = true");
                        path = getObbPath();
                        System.out.println("GET_MAIN_OBB_PATH step 2 path = " + path);
                    }
                    // The report is sent before the result is written, and the result is still
                    // written afterwards, carrying null in this case.
                    if (path == null || path.equals("")) {

                        int call_token = EventPlugin.NewCallToken();
                        EventPlugin.SetParamCount(call_token, 1);
                        EventPlugin.SetValStr("not_find_obb_path");
                        EventPlugin.SetParam(call_token, 0);
                        EventPlugin.TrigEvent("SDK_Report", call_token);

                    }
                    // The path result goes to token 1, separate from the report's freshly
                    // allocated token.
                    EventPlugin.SetParamCount(1, 1);
                    EventPlugin.SetValStr(path);
                    EventPlugin.SetParam(1, 0);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


        EventPlugin.RegHandler("CHECK_MAIN_OBB", new Runnable() {
            @Override
            public void run() {
                String path;
                try {
                    path = getObbPath();
                    System.out.println("CHECK_MAIN_OBB step 1 path = " + path);
                    // The MD5 check runs only when the file exists; a missing file yields false
                    // plus a "not_find_obb" report.
                    File file = new File(path);

                    boolean isCurrent = false;
                    if (file.exists()) {
                        ApplicationInfo appInfo;
                        appInfo = mainActivity.getPackageManager()
                                .getApplicationInfo(mainActivity.getPackageName(),
                                        PackageManager.GET_META_DATA);

                        // Compared with String.equals, so the meta-data value must be lowercase
                        // hex to match getMd5ByFile's output; without that entry nothing matches.
                        Object md5Entry = appInfo.metaData == null ? null : appInfo.metaData.get("OBB_CHECK_MD5");
                        String md5 = md5Entry == null ? null : md5Entry.toString();
                        String fileMd5 = getMd5ByFile(file);
                        System.out.println("CHECK_MAIN_OBB step 2 md5 = " + md5 + " fileMd5 = " + fileMd5);
                        // A mismatch, including the "" returned on a hashing error, leaves
                        // isCurrent false and sends "obb_not_match".
                        if (fileMd5.equals(md5)) {
                            isCurrent = true;
                        } else {
                            int call_token = EventPlugin.NewCallToken();
                            EventPlugin.SetParamCount(call_token, 1);
                            EventPlugin.SetValStr("obb_not_match");
                            EventPlugin.SetParam(call_token, 0);
                            EventPlugin.TrigEvent("SDK_Report", call_token);
                        }
                    } else {
                        int call_token = EventPlugin.NewCallToken();
                        EventPlugin.SetParamCount(call_token, 1);
                        EventPlugin.SetValStr("not_find_obb");
                        EventPlugin.SetParam(call_token, 0);
                        EventPlugin.TrigEvent("SDK_Report", call_token);
                    }
                    // Always reached unless a caught exception skips it, so the caller gets true
                    // only for an existing file with a matching hash.
                    EventPlugin.SetParamCount(1, 1);
                    EventPlugin.SetValBool(isCurrent);
                    EventPlugin.SetParam(1, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });


        // This handler and SDK_CanAccessClipboard answer a constant true regardless of device
        // state.
        EventPlugin.RegHandler("IsKeepPackageObb", new Runnable() {
            @Override
            public void run() {
                EventPlugin.SetParamCount(1, 1);
                EventPlugin.SetValBool(true);
                EventPlugin.SetParam(1, 0);
            }
        });

        EventPlugin.RegHandler("SDK_CanAccessClipboard", new Runnable() {
            @Override
            public void run() {
                EventPlugin.SetParamCount(1, 1);
                EventPlugin.SetValBool(true);
                EventPlugin.SetParam(1, 0);
            }
        });

        EventPlugin.RegHandler("SDK_CopyToClipboard", new Runnable() {
            @Override
            public void run() {
                // The text to copy is read from parameter 0 of token 0 before leaving this thread.
                EventPlugin.GetParam(0, 0);
                final String text = EventPlugin.GetValStr();
                // The clipboard write is posted to the UI thread, so this handler returns before
                // the copy happens.
                mainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        ClipboardManager copy = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("playerId", text);
                        copy.setPrimaryClip(clipData);
                        // Sent only after setPrimaryClip, as a completion signal with a new token
                        // and no parameters.
                        int call_token = EventPlugin.NewCallToken();
                        EventPlugin.TrigEvent("Dist_CopyToClipboard", call_token);
                    }

                });
            }
        });
    }

}
