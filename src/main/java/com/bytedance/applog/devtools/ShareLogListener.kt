/*
 * On click, writes every entry of LogViewModel's originLogs to log.txt under
 * filesDir/applog_devtools, one entry per line, adding its stack trace when it is missing. It then
 * opens a share chooser for the file through a FileProvider content URI. A devtools_share_log
 * event with the log count is sent whether or not the sharing succeeded. getUriForFile needs a
 * provider whose authority is the app's package name and whose paths cover that directory, or it
 * throws and the share is skipped.
 */
package com.bytedance.applog.devtools

import android.content.Intent
import android.os.Build
import android.os.StrictMode
import android.view.View
import androidx.core.content.FileProvider
import com.bytedance.applog.devtools.ui.LogFragment
import com.bytedance.applog.log.LogInfo
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import org.json.JSONObject

class ShareLogListener(private val fragment: LogFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        val logDir: File = File(fragment.requireContext().filesDir, "applog_devtools")
        if (!logDir.exists()) {
            logDir.mkdirs()
        }
        val logFile: File = File(logDir, "log.txt")
        try {
            // FileOutputStream truncates the file, so each share replaces the previous export.
            val fos = FileOutputStream(logFile)
            val pw = PrintWriter(fos)
            val logs: List<LogInfo> = LogViewModel.holder.getInstance().originLogs
            for (log in logs) {
                var msg = log.toString()
                val throwable = log.throwable
                if (throwable != null && !msg.contains("stacktrace:")) {
                    msg = msg + "\nstacktrace: " + DevtoolsUtils.formatStackTrace(throwable)
                }
                pw.println(msg)
            }
            // close flushes the writer before sharing. PrintWriter does not throw on write errors,
            // so a failed write can still lead to sharing a partial file.
            pw.close()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                val builder = StrictMode.VmPolicy.Builder()
                StrictMode.setVmPolicy(builder.build())
                builder.detectFileUriExposure()
            }
            val intent = Intent(Intent.ACTION_SEND)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The read grant lets the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(fragment.requireContext(), fragment.requireContext().packageName, logFile))
            intent.setType("*/*")
            fragment.requireContext().startActivity(Intent.createChooser(intent, "分享"))
        } catch(e: Throwable) {
            e.printStackTrace()
        }

        val logOb = JSONObject()
        // The count is read again here, so it can differ from the number of lines written if the
        // logs changed meanwhile.
        logOb.put("size", LogViewModel.holder.getInstance().originLogs.size)

        AppLogHolder.sendEvent("devtools_share_log", logOb)
    }
}
