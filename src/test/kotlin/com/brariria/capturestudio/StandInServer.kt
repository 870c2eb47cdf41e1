package com.brariria.capturestudio

import java.io.File
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList

/** Runs a stand-in of stubs/server (e.g. support_server.py) on a free port with its data in a new directory. */
class StandInServer(script: String) : AutoCloseable {
  val data: File = Files.createTempDirectory("standin").toFile()
  private val process = ProcessBuilder("python3", script(script).path, "--port", "0", "--data", data.path)
    .redirectErrorStream(true).start()
  private val output = process.inputStream.bufferedReader()
  val base = "http://127.0.0.1:" + output.readLine().removePrefix("listening ").trim()

  /** What the stand-in logs after its first line: one line a request. */
  val log = CopyOnWriteArrayList<String>()

  init {
    Thread { output.forEachLine { log += it } }.apply { isDaemon = true }.start()
  }

  override fun close() = process.destroy()

  private fun script(name: String): File {
    var dir: File? = File(System.getProperty("user.dir")).absoluteFile
    while (dir != null && !File(dir, "stubs/server/$name").exists()) dir = dir.parentFile
    return File(dir, "stubs/server/$name")
  }
}
