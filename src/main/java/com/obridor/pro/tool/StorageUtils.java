/*
 * Reads, writes, tests and deletes text files, each named by a path relative to the app's private
 * files directory. Every method goes through getFile, so the root is fixed at construction.
 * Failures never throw: reads return an empty string and writes and deletes return false.
 */
package com.obridor.pro.tool;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StorageUtils {
    private final File root;

    public StorageUtils(Context context) {
        root = context.getFilesDir();
    }

    //相对路径 -> 应用存储中的文件
    public File getFile(String path) {
        // The path is joined under the root, so "like/a.txt" names the file a.txt inside the like
        // folder there.
        return new File(root, path);
    }

    public boolean isFileExists(String path) {
        // Is false for a directory, so only a regular file counts as existing.
        return getFile(path).isFile();
    }

    //读取文本(UTF-8)，失败返回 ""
    public String readFile(String path) {
        try (InputStream in = new FileInputStream(getFile(path))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies 4096 bytes at a time until read returns -1 at end of file.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // An absent file and an unreadable file both give "", so the caller cannot tell either
            // of them from an empty file.
            return "";
        }
    }

    //写入文本(覆盖)，自动创建目录
    public boolean writeFile(String path, String text) {
        File file = getFile(path);
        File parent = file.getParentFile();
        // Creates any missing parent folders before writing; if they cannot be created, it returns
        // false without opening the file.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        // FileOutputStream truncates the file, so the new text replaces the old content.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean delete(String path) {
        // Is false when nothing exists at the path; a directory is removed only if it is empty.
        return getFile(path).delete();
    }
}
