/*
 * Mutable holder that groups an optional name and an integer type with a map of meta values keyed
 * by string, all exposed as public fields.
 */
package com.bytedance.applog.devtools;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ItemGroup {
    @Nullable
    public String name;

    public int type;

    @NotNull
    public Map<String, MetaValue> metaValues;

    public ItemGroup(@Nullable String key, @Nullable String name, int type, @NotNull Map<String, MetaValue> metaValues) {
        this.name = name;
        this.type = type;
        this.metaValues = metaValues;
    }
}
