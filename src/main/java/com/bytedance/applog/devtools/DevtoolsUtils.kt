/*
 * Groups stateless helpers used by the devtools screens: clipboard copy, class probing, AES
 * decryption, stack trace formatting, status bar height, app id checks and gzip decoding. No
 * helper keeps state between calls.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.core.content.ContextCompat
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.util.zip.GZIPInputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

object DevtoolsUtils {
    fun copyToClipboard(context: Context, data: String, toastText: String?) {
        // If the clipboard service is unavailable, nothing is copied, but the toast is still
        // shown.
        val clipboard = ContextCompat.getSystemService(context, ClipboardManager::class.java)
        val clip = ClipData.newPlainText("data", data)
        clipboard?.setPrimaryClip(clip)
        if (toastText != null) {
            Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show()
        }
    }

    fun isClassAvailable(className: String): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (e: Throwable) {
            false
        }
    }

    fun decryptAes(data: ByteArray, secret: String, iv: String): ByteArray? {
        return try {
            val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING")
            // Each char becomes one byte
            val keySpec = SecretKeySpec(ByteArray(secret.length) { secret[it].toByte() }, "AES")
            // The IV is converted one char per byte in the same way. Any failure, such as a wrong
            // key length or bad padding, returns null instead of throwing.
            cipher.init(Cipher.DECRYPT_MODE, keySpec, IvParameterSpec(ByteArray(iv.length) { iv[it].toByte() }))
            cipher.doFinal(data)
        } catch (e: Throwable) {
            null
        }
    }

    fun formatStackTrace(tr: Throwable): String {
        val builder = StringBuilder()
        // Walks the cause chain, appending each throwable's toString followed by its frames, until
        // no cause remains.
        var e: Throwable? = tr
        while (e != null) {
            builder.append(e.toString())
            for (element in e.stackTrace) {
                builder.append("\n\tat ").append(element)
            }
            e = e.cause
        }
        return "$builder"
    }

    @SuppressLint("InternalInsetResource")
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // The dimension is looked up by name in the android package; when it is not found, the
        // height stays 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * Log entries and JSON whose appId equals this string are skipped by isIgnoredApp and
     * DevtoolsLogProcessor.
     */
    val ignoredAppId = "YOUR_APP_ID"

    @JvmStatic
    fun getAppId(json: JSONObject): String {
        // Returns an empty string when appId is absent.
        return json.optString("appId", "")
    }

    @JvmStatic
    fun isIgnoredApp(json: JSONObject): Boolean {
        return json.optString("appId") == ignoredAppId
    }

    /**
     * Lines are joined with "\n" after every line, including the last one.
     */
    fun gunzip(compressed: ByteArray?): String {
        BufferedReader(InputStreamReader(GZIPInputStream(ByteArrayInputStream(compressed)))).use { it ->
            return it.readLines().fold(StringBuilder()) { acc, s -> acc.append(s).append("\n") }.toString()
        }
    }

    val privacyKeys = listOf("mc", "access", "openudid", "oaid", "cdid", "serial_number", "sim_serial_number", "udid", "udid_list", "carrier", "mcc_mnc", "google_aid")

}
