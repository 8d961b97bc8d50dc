/*
 * Stand-in for the GDT (Tencent ads) action SDK's internal logger com.qq.gdt.action.j.o (an
 * obfuscated name kept as the caller writes it; not served by any registry).
 */
package com.qq.gdt.action.j;

import android.util.Log;

public class o {

    public static void a(String message, Object... args) {
        Log.d("GDTAction", args.length == 0 ? message : String.format(message, args));
    }
}
