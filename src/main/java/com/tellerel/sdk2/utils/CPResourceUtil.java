/*
 * Resolves resource ids by name at run time through the application context saved by KyzhSdk.init,
 * which must run first.
 */
package com.tellerel.sdk2.utils;

import android.content.Context;

import com.tellerel.sdk2.init.KyzhSdk;

/**
 * 按名字查找资源 id, 资源合并进游戏后也能找到
 */
public class CPResourceUtil {
    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getMipmapId(String name) {
        return getIdentifier(name, "mipmap");
    }

    private static int getIdentifier(String name, String type) {
        Context context = KyzhSdk.Kyzhcontext;
        // The lookup uses the host app's package, so SDK resources merged into the game are found;
        // a name with no match gives 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
