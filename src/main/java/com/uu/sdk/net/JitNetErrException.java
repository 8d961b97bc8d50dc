/*
 * An IOException subtype with no extra state, so JitCallback.onFailure treats it as a network
 * failure.
 */
package com.uu.sdk.net;

import java.io.IOException;

public class JitNetErrException extends IOException {
}
