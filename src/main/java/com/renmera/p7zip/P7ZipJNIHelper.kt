/*
 * Wraps a native 7z library, which is loaded once when the object is first used. Two calls build a
 * 7z command line and pass it to the native executeCommand, returning its integer result. Each
 * path is wrapped in single quotes, so a path containing a quote, NUL or line break is refused
 * with code 7 before anything runs.
 */
package com.renmera.p7zip

/**
 * desc  : 7z动态库加载及方法定义
 */
object P7ZipJNIHelper {
    init {
        System.loadLibrary("p7zip")
    }

    /**
     * 压缩，指定压缩包路径和压缩文件路径
     */
    fun compress(filePath: String, outPath: String): Int {
        if (!isQuotable(filePath) || !isQuotable(outPath)) {
            return COMMAND_LINE_ERROR
        }
        val command = "7z a  '%s' '%s'".format(outPath, filePath)

        return executeCommand(command)
    }

    /**
     * 制定解压缩文件
     * @archivePath 压缩包路径
     * @outPath  解压路径
     */
    fun extract(archivePath: String, outPath: String): Int {
        if (!isQuotable(archivePath) || !isQuotable(outPath)) {
            return COMMAND_LINE_ERROR
        }
        // -o is joined to the output path inside one quoted token, and -aoa overwrites existing
        // files without prompting.
        val command = "7z x '%s' '-o%s' -aoa".format(archivePath, outPath)

        return executeCommand(command)
    }

    /**
     * 7z 命令行错误的返回码
     */
    private const val COMMAND_LINE_ERROR = 7

    /**
     * 路径能否作为单个单引号参数放入命令行
     */
    private fun isQuotable(path: String): Boolean {
        return path.none { it == '\'' || it == '"' || it == '\u0000' || it == '\n' || it == '\r' }
    }

    external fun executeCommand(command: String): Int

    external fun get7zVersionInfo(): String
}
