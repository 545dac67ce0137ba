// Stand-in for jna-platform's User32, so the mod runs here: that one is a stdcall binding, which JNA can't
// build on Linux. This one is a plain Library bound with the C convention to the stand-in user32
// (stubs/native/user32.c); only the members the mod uses. It comes before jna-platform on the classpath.
package com.sun.jna.platform.win32;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.WinDef.HWND;
import com.sun.jna.platform.win32.WinUser.WNDENUMPROC;
import com.sun.jna.win32.W32APIOptions;

public interface User32 extends Library {
    User32 INSTANCE = Native.load("user32", User32.class, W32APIOptions.UNICODE_OPTIONS);

    /** Calls lpEnumFunc from Java for each window the library enumerates, until it returns false. */
    default boolean EnumWindows(WNDENUMPROC lpEnumFunc, Pointer data) {
        return Windows.INSTANCE.EnumWindows(lpEnumFunc::callback, data);
    }

    /** GetWindowTextW: the title as UTF-16 into lpString, NUL-terminated; its length. */
    int GetWindowText(HWND hWnd, char[] lpString, int nMaxCount);

    boolean IsWindowVisible(HWND hWnd);

    /**
     * The library's EnumWindows with a C-convention callback. It is a library of its own: an overload
     * also named EnumWindows would make the mod's lambda ambiguous.
     */
    interface Windows extends Library {
        Windows INSTANCE = Native.load("user32", Windows.class);

        interface Proc extends Callback {
            boolean callback(HWND hWnd, Pointer data);
        }

        boolean EnumWindows(Proc proc, Pointer data);
    }
}
