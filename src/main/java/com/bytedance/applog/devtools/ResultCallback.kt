/*
 * Declares a result-and-dismiss callback and nests two helpers: a lowercase hex HMAC-SHA256 and a
 * close that swallows IOException.
 */
package com.bytedance.applog.devtools

import android.util.Log
import java.io.Closeable
import java.io.IOException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

interface ResultCallback {
    fun onResult(result: String)

    fun onDismiss()

    object AuthUtils {

        @JvmStatic
        fun hmacSha256(data: String, key: String): String {
            return try {
                val hmacSHA256 = Mac.getInstance("HmacSHA256") //定义HmacSHA256算法
                val keySpec: SecretKeySpec = SecretKeySpec( //用于从字节数组中构造一个SecretKey对象
                    key.toByteArray(),
                    "HmacSHA256"
                ) //SecretKeySpec类的功能是根据给定的字节数组构造一个SecretKey对象。
                hmacSHA256.init(keySpec) //初始化algorithm算法
                val bytes: ByteArray = hmacSHA256.doFinal(data.toByteArray()) //计算数据的HMAC摘要
                val hash = StringBuilder()
                for (i in bytes.indices) {
                    // Masking with 0xFF maps a signed byte to 0..255, so -1 becomes ff and 10
                    // becomes a, which the zero pad below turns into 0a.
                    val hex = Integer.toHexString(0xFF and bytes[i].toInt())
                    if (hex.length == 1) {
                        hash.append('0')
                    }
                    hash.append(hex)
                }
                hash.toString().lowercase()
            } catch (e: Throwable) {
                Log.e("VolcEngineAuthUtils", "sha256Hmac failed", e)
                ""
            }
        }

        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            // Null is ignored, and exceptions other than IOException still propagate.
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (_: IOException) {
                }
            }
        }
    }
}
