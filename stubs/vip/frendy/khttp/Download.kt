// Stand-in for the KHttp library (vip.frendy.khttp, not served): Download { url; filePath; fileName; callbacks }
// fetches url with OkHttp into filePath/fileName. The callbacks run on OkHttp's thread: progress (bytes so far, total;
// only when the length is known), onSuccess(absolute path of the file), onFail(message, also on a non-2xx answer).
package vip.frendy.khttp

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

class KDownload {
    var url: String? = null
    var filePath: String? = null
    var fileName: String? = null
    internal var progress: (Long, Long) -> Unit = { _, _ -> }
    internal var fail: (String?) -> Unit = {}
    internal var success: (String?) -> Unit = {}

    fun onRequestProgress(f: (Long, Long) -> Unit) {
        progress = f
    }

    fun onFail(f: (String?) -> Unit) {
        fail = f
    }

    fun onSuccess(f: (String?) -> Unit) {
        success = f
    }
}

private val client = OkHttpClient()

/** Starts the download; the returned Call can cancel it. */
fun Download(init: KDownload.() -> Unit): Call {
    val d = KDownload().apply(init)
    val call = client.newCall(Request.Builder().url(d.url ?: "").build())
    call.enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            d.fail(e.message)
        }

        override fun onResponse(call: Call, response: Response) {
            response.use {
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    d.fail("HTTP " + response.code())
                    return
                }
                val file = File(d.filePath, d.fileName)
                try {
                    val total = body.contentLength()
                    var done = 0L
                    val buffer = ByteArray(8192)
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                done += n
                                if (total > 0) d.progress(done, total)
                            }
                        }
                    }
                } catch (e: IOException) {
                    file.delete()
                    d.fail(e.message)
                    return
                }
                d.success(file.absolutePath)
            }
        }
    })
    return call
}
