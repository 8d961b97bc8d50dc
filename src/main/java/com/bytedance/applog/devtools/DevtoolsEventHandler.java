/*
 * Answers a floating entry event by opening the devtools panel through its shared launcher; which
 * entry fired makes no difference.
 */
package com.bytedance.applog.devtools;

import org.jetbrains.annotations.NotNull;

public final class DevtoolsEventHandler implements EventHandler {
    @Override // com.bytedance.applog.devtools.EventHandler
    public void onEvent(@NotNull FloatingEntryView entry) {
        DevToolsPanel.launcher.open();
    }
}
