/*
 * Static helpers for local file work on Android. They check whether paths exist, delete files
 * (singly, by extension, or whole directory trees), rename and copy files, read sizes and
 * modification times, and parse names and extensions from paths. They also pick unused dated file
 * names, read and write whole text files, download an HTTP resource to a file and read an app
 * asset. The class holds no state, but methods build on each other: the deleters call deleteFile,
 * getDefaultFilePath probes with isFileExisted, fileLastModifiedTime wraps fileLastModified,
 * readFile uses convertStreamToString, and stream code releases resources through closeQuietly.
 * Bad input mostly yields false, null, 0 or an empty string, while the two sdcard methods pass
 * IOException to the caller.
 */
package com.renmera.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.http.util.EncodingUtils;

public class FileUtils
{
    /**
     * 检测文件或目录是否存在
     *
     * @param strFullFileName
     * @return boolean
     */
    public static boolean isFileExisted(String strFullFileName)
    {

        if (strFullFileName != null && strFullFileName.length() > 0)
        {
            File file = new File(strFullFileName);
            // True for an existing regular file or an existing directory; a missing path or any
            // other kind of entry gives false.
            return (file.isFile() || file.isDirectory()) && file.exists();
        }

        return false;
    }

    /**
     * 删除文件
     *
     * @param strFullFileName
     * @return boolean
     */
    public static boolean deleteFile(String strFullFileName)
    {

        if (strFullFileName != null && strFullFileName.length() > 0)
        {
            File file = new File(strFullFileName);
            // Only regular files are deleted; a directory path returns false untouched, which is
            // why deleteDirectory recurses into subdirectories itself.
            if (file.isFile())
            {
                return file.delete();
            }
        }
        return false;
    }

    /**
     * 删除目录下的指定后缀的文件
     *
     * @param strPath
     * @param ext
     */
    public static void deleteFileAtDirByExt(String strPath, String ext)
    {

        // strPath must be non-null, since endsWith on null throws NullPointerException.
        String path_ = strPath;
        if (!path_.endsWith(File.separator))
        {
            path_ = path_ + File.separator;
        }
        File file = new File(path_);
        if (!file.exists() || !file.isDirectory())
        {
            return;
        }
        File[] files = file.listFiles();
        if (files != null)
        {
            for (File curfile : files)
            {
                String curPath = curfile.getAbsolutePath();

                if (!curfile.isFile())
                {
                    continue;
                }

                // The suffix is compared with the whole absolute path in all-lower or all-upper
                // case only, so ".jpg" matches "a.jpg" and "a.JPG" but not "a.Jpg"; no leading dot
                // is required, so "pg" also matches "a.jpg".
                if (!curPath.endsWith(ext.toLowerCase()) && !curPath.endsWith(ext.toUpperCase()))
                {
                    continue;
                }

                // The result of deleteFile is ignored, so a file that cannot be deleted is skipped
                // and the loop goes on.
                deleteFile(curPath);
            }
        }
    }

    /**
     * 删除目录
     *
     * @param strPath
     * @param bRemoveRoot 是否删除指定的目录
     */
    public static boolean deleteDirectory(String strPath, boolean bRemoveRoot)
    {

        // A missing path or a non-directory reports false; bRet turns true before the loop so an
        // empty directory counts as success.
        boolean bRet = false;
        String dirPath_ = strPath;
        if (!dirPath_.endsWith(File.separator))
        {
            dirPath_ += File.separator;
        }

        File fDir = new File(dirPath_);
        if (!fDir.exists() || !fDir.isDirectory())
        {
            return bRet;
        }

        bRet = true;
        File[] files = fDir.listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                if (file.isFile())
                {
                    bRet = deleteFile(file.getAbsolutePath());
                    if (!bRet)
                    {
                        break;
                    }
                } else
                {
                    // Subdirectories are emptied and removed depth-first with their own root; the
                    // first failure at any depth breaks the loop and returns false up every level,
                    // while entries already deleted stay deleted.
                    bRet = deleteDirectory(file.getAbsolutePath(), true);
                    if (!bRet)
                    {
                        break;
                    }
                }
            }
        }

        if (!bRet)
        {
            return false;
        }

        // With bRemoveRoot false only the contents go: deleteDirectory("/a/b", false) empties b
        // but keeps it.
        if (bRemoveRoot)
        {
            return fDir.delete();
        } else
        {
            return true;
        }
    }

    /**
     * 文件重命名
     *
     * @param strSrc
     * @param strTo
     * @return boolean
     */
    public static boolean renameFile(String strSrc, String strTo)
    {

        if (strSrc != null && strSrc.length() > 0 && strTo != null && strTo.length() > 0)
        {
            File fileSrc = new File(strSrc);
            File fileTo = new File(strTo);
            // Only a regular source file is renamed; whether renameTo can overwrite strTo or move
            // across file systems is up to the platform and shows only in the boolean.
            if (fileSrc.isFile())
            {
                return fileSrc.renameTo(fileTo);
            }
        }

        return false;
    }

    /**
     * 检测指定目录是否存在
     *
     * @param strPath 指定的目录
     * @return 存在则返回true
     */
    public static boolean isDirExisted(String strPath)
    {

        if (TextUtils.isEmpty(strPath))
        {
            return false;
        }

        File dir = new File(strPath);
        return (dir.isDirectory() && dir.exists());
    }

    /**
     * 复制文件
     *
     * @param strSrcFile
     * @param strDestFile
     * @return
     */
    public static boolean copyFile(String strSrcFile, String strDestFile)
    {

        File fSrc = new File(strSrcFile);
        if (!fSrc.exists())
        {
            return false;
        }

        if (!fSrc.isFile())
        {
            return false;
        }

        File fDest = new File(strDestFile);
        // An existing destination is never overwritten; the copy is refused with false.
        if (fDest.exists())
        {
            return false;
        }

        OutputStream fs = null;
        InputStream inp = null;
        try
        {
            inp = new FileInputStream(fSrc);
            fs = new FileOutputStream(fDest);
            byte[] buffer = new byte[1024];
            int byteCount;
            while ((byteCount = inp.read(buffer)) != -1)
            {
                fs.write(buffer, 0, byteCount);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            // The finally block still runs after this return, and a partly written destination
            // file stays on disk.
            return false;
        } finally
        {
            try
            {
                // Closing sits in finally so both streams are released on the success and the
                // failure path alike.
                if (fs != null)
                {
                    fs.close();
                }

                if (inp != null)
                {
                    inp.close();
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 获取文件的名称
     *
     * @return
     */
    public static String getFileName(String str)
    {
        /** 判断路径是否为空 */
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String name = null;
        /** 解析最后一个斜杠右半部,也就是文件名 */
        if(!TextUtils.isEmpty(str)){
            // The name is the text between the last '/' and the last '.', so "/sdcard/a/photo.jpg"
            // gives "photo". With no dot, or a last dot before the last slash as in "/a.b/c",
            // substring throws IndexOutOfBoundsException, which is caught, and null is returned.
            int slashIndex = str.lastIndexOf('/');
            int dotIndex = str.lastIndexOf('.');
            try {
                name = str.substring(slashIndex + 1, dotIndex);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return name;
    }

    /**
     * 获取文件扩展名
     *
     * @param strPath
     * @return
     */
    public static String getFileExt(String strPath)
    {

        if (TextUtils.isEmpty(strPath))
        {
            return null;
        }

        // Everything after the last dot is lowercased: "/x/Photo.JPG" gives "jpg", "a." gives ""
        // and "/a.b/c" gives "b/c".
        int nExtIndex = strPath.lastIndexOf(".");
        if (nExtIndex < 0)
        {
            return null;
        }

        String strExt = strPath.substring(nExtIndex + 1);
        return strExt.toLowerCase();
    }

    /**
     * 获取文件大小
     *
     * @return
     */
    public static long getFileSize(String strFullFileName)
    {

        // 0 covers null, empty, missing and directory paths, so it cannot be told apart from an
        // existing empty file.
        long nSize = 0;
        if (strFullFileName != null && strFullFileName.length() > 0)
        {
            File file = new File(strFullFileName);
            if (file.isFile())
            {
                nSize = file.length();
            }
        }

        return nSize;
    }

    /**
     * 按时间和序号生成默认文件名称
     *
     * @return
     */
    public static String getDefaultFilePath(String strPath, String strPerfix, String strExt)
    {

        if (TextUtils.isEmpty(strPath))
        {
            return null;
        }

        // The stem is the prefix plus year, month and day as two digits each, so month 3 and day 5
        // end the stem in "0305".
        String strName = "";
        Calendar c = new GregorianCalendar();
        c.setTime(new Date());
        // Calendar.MONTH is 0-based; the +1 makes it 1..12.
        strName = String.format("%s%02d%02d%02d", strPerfix == null ? "" : strPerfix,
            (c.get(Calendar.YEAR)) % 100, (c.get(Calendar.MONTH) + 1), c.get(Calendar.DATE));

        if (strExt == null)
        {
            // strExt and strPath are concatenated verbatim, so callers supply the dot, e.g.
            // ".jpg", and a trailing separator on strPath to land inside that directory.
            strExt = "";
        }

        // 序号递增，直到找到一个不存在的文件名
        for (int i = 1; ; i++)
        {
            String formatString;
            // Numbers are zero-padded to three digits up to 999 and unpadded beyond, so candidates
            // run stem+"001", stem+"002" and so on. The loop has no upper bound and returns the
            // first name that isFileExisted reports free, treating directories as taken; nothing
            // is created.
            if (i <= 999)
            {
                formatString = String.format("%s%s%03d%s", strPath, strName, i, strExt);
            } else
            {
                formatString = String.format("%s%s%d%s", strPath, strName, i, strExt);
            }
            if (!isFileExisted(formatString))
            {
                return formatString;
            }
        }
    }

    /**
     * 获取文件修改时间
     *
     * @param strFullFileName
     * @return
     */
    public static long fileLastModified(String strFullFileName)
    {

        long lastModify = 0;
        if (strFullFileName != null && strFullFileName.length() > 0)
        {
            File file = new File(strFullFileName);
            if (file.isFile())
            {
                lastModify = file.lastModified();
            }
        }

        return lastModify;
    }

    /**
     * 获取字符类型的修改时间
     *
     * @return
     */
    public static String fileLastModifiedTime(String strFullFileName)
    {

        long lastModifyLong = fileLastModified(strFullFileName);

        // 0 from fileLastModified stands for a path that is not a regular file, and maps to null.
        if (lastModifyLong <= 0)
        {
            return null;
        }

        // 转化String类型
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(lastModifyLong);

        // Local time with no zero padding, so a time of 9:07:02 appears as "9.7.2" after the
        // slash.
        return c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1) + "."
            + c.get(Calendar.DAY_OF_MONTH) + "/" + c.get(Calendar.HOUR_OF_DAY) + "." + c.get(Calendar.MINUTE) + "."
            + c.get(Calendar.SECOND);
    }

    /**
     * 递归创建目录
     *
     * @param strPath
     * @return
     */
    public static boolean createMultilevelDirectory(String strPath)
    {

        boolean bRet = false;
        if (strPath != null && strPath.length() > 0)
        {
            File file = new File(strPath);
            // Any existing path returns true, even a regular file; mkdirs also creates missing
            // parent directories and reports false on failure.
            if (file.exists())
            {
                return true;
            }

            try
            {
                bRet = file.mkdirs();
            } catch (SecurityException e)
            {
                e.printStackTrace();
            }
        }

        return bRet;
    }

    /**
     * 向sdcard 写入指定的string内容，指定的文件夹
     *
     * @param confString string内容
     * @param path       你指定的文件夹
     * @param fileName   你指定文件名
     * @throws IOException
     */
    public static void writeStringToSdcard(String confString, String path, String fileName) throws IOException
    {
        // Empty content counts as nothing to write, so an existing file is left as it is rather
        // than truncated.
        if (TextUtils.isEmpty(confString) || TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName))
        {
            return;
        }
        File file = new File(path, fileName);
        // The delete result is ignored; if the file survives, createNewFile returns false and the
        // FileOutputStream truncates it anyway.
        if (file.exists())
            file.delete();
        file.createNewFile();
        FileOutputStream raf = new FileOutputStream(file);
        BufferedWriter writer = null;
        try
        {
            // FileWriter shares raf's file descriptor and uses the platform default charset;
            // closing again in finally after the explicit closes makes sure both are released if
            // write throws.
            writer = new BufferedWriter(new FileWriter(raf.getFD()));
            writer.write(confString);
            writer.flush();
            writer.close();
            raf.close();
        } finally
        {
            closeQuietly(writer);
            closeQuietly(raf);
        }
    }

    /**
     * 从sdcard 读取指定文件夹指定文件名的string内容
     *
     * @param path     你指定的文件夹
     * @param fileName 你指定文件名
     * @return string内容
     * @throws IOException
     */
    public static String readStringFromSdcard(String path, String fileName) throws IOException
    {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName))
        {
            // Blank arguments give "", while a missing file throws FileNotFoundException from the
            // FileInputStream constructor.
            return "";
        }
        File file = new File(path, fileName);
        FileInputStream raf = new FileInputStream(file);
        BufferedReader reader = new BufferedReader(new InputStreamReader(raf));
        try
        {
            StringBuilder builder = new StringBuilder();
            // readLine strips line terminators and nothing is put back, so the lines are joined
            // with no separator: "a\nb" becomes "ab".
            while (reader.ready())
            {
                builder.append(reader.readLine());
            }
            String string = builder.toString();
            raf.close();
            reader.close();
            return string;
        } finally
        {
            closeQuietly(raf);
            closeQuietly(reader);
        }
    }

    public static boolean urlDownloadToFile(String strurl, String strfile)
    {
        boolean bRet = false;
        if (TextUtils.isEmpty(strurl) || TextUtils.isEmpty(strfile))
        {
            return bRet;
        }

        HttpURLConnection conn = null;
        InputStream instream = null;
        FileOutputStream outstream = null;
        try
        {
            // 建立urlHttpURLConnection连接
            URL url = new URL(strurl);
            conn = (HttpURLConnection)url.openConnection();
            // Timeouts are in milliseconds: 10 s to connect and 30 s for each blocking read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoInput(true);
            conn.connect();

            // 取得网络流
            instream = conn.getInputStream();
            // 建立写入流
            File file = new File(strfile);
            // createNewFile throws IOException when the parent directory is missing; an existing
            // file is kept and then truncated by the output stream.
            file.createNewFile();
            outstream = new FileOutputStream(file);
            final byte[] bs = new byte[1024];
            int len = 0;
            // 开始从网上获取文件
            while ((len = instream.read(bs)) > 0)
            {
                outstream.write(bs, 0, len);
            }
            // 关闭
            outstream.close();
            instream.close();
            conn.disconnect();

            // True only once every byte is written and the streams are closed;
            // MalformedURLException is an IOException and also ends in false, while unchecked
            // exceptions propagate.
            bRet = true;
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            closeQuietly(outstream);
            closeQuietly(instream);
            if (conn != null)
            {
                conn.disconnect();
            }
        }

        return bRet;
    }

    public static String convertStreamToString(InputStream is)
    {
        // Uses the platform default charset, drops line breaks, and does not close is, so the
        // caller must; on IOException the text gathered so far is returned.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try
        {
            while ((line = reader.readLine()) != null)
            {
                sb.append(line);
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String readFile(String strFullFileName)
    {
        if (TextUtils.isEmpty(strFullFileName))
        {
            return null;
        }

        String string = null;
        try
        {
            File file = new File(strFullFileName);
            InputStream inputStream = new FileInputStream(file);

            string = convertStreamToString(inputStream);
            // A missing or unreadable file is logged and null is returned.
            inputStream.close();
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        return string;
    }

	public static String getFromAssets(Context context, String fileName) {
		if (context == null || TextUtils.isEmpty(fileName)) {
			return null;
		}
		String str = "";
		InputStream in = null;
		try {
			in = context.getResources().getAssets().open(fileName);
			// available() is taken as the whole asset length and one read fills the buffer,
			// decoded as UTF-8; on an exception str stays "", unlike the null returned for bad
			// arguments.
			final int fileLength = in.available();
			byte[] buffer = new byte[fileLength];
			in.read(buffer);
			str = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
		}
		return str;
	}

	/**
	 * Accepts null so finally blocks can pass streams that were never opened, and logs close
	 * failures instead of throwing so they do not replace an exception already in flight.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
