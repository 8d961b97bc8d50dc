/*
 * Stand-in for XXPermissions' OnPermission callback (com.hjq.permissions, not served by any
 * registry).
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    /**
     * The granted ones; all is true when every requested permission is granted.
     */
    void hasPermission(List<String> granted, boolean all);

    /**
     * The denied ones; never is true when one of them may no longer be asked for.
     */
    void noPermission(List<String> denied, boolean never);
}
