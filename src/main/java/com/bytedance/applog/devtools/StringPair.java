/*
 * Immutable pair of two non-null strings, set once in the constructor and read through public
 * final fields.
 */
package com.bytedance.applog.devtools;

import org.jetbrains.annotations.NotNull;

public final class StringPair {

    @NotNull
    public final String first;

    @NotNull
    public final String second;

    public StringPair(@NotNull String first, @NotNull String second) {
        this.first = first;
        this.second = second;
    }
}
