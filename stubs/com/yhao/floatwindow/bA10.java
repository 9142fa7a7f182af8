// Stands in for the float window library's permission result listener (obfuscated name).
package com.yhao.floatwindow;

public interface bA10 {
    /** The window may be shown. */
    void nW0();

    /** The window may not be shown. */
    void kB1();
}
