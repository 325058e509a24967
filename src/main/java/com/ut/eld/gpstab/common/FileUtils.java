/*
 * Static file helpers: copying through file channels, getting an app-private directory, deleting a
 * directory's plain files, and reading or writing a whole file as text.
 */
package com.ut.eld.gpstab.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;

public class FileUtils {
    /**
     * Any existing target is truncated and overwritten, and both channels are closed even when the
     * copy throws.
     */
    public static void copyFile(File from, File to) throws IOException {
        FileChannel src = new FileInputStream(from).getChannel();
        FileChannel dst = null;
        try {
            dst = new FileOutputStream(to).getChannel();
            src.transferTo(0, src.size(), dst);
        } finally {
            if (src != null)
                src.close();
            if (dst != null)
                dst.close();
        }
    }

    public static File getPrivateDirectory(Context context, String child) {
        // MODE_PRIVATE keeps the directory readable only by this app; it is created when missing.
        File dir = context.getDir(child, Context.MODE_PRIVATE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Deletes only plain files at the top level, so subdirectories and their contents remain. A
     * failed delete makes the result false, but the loop goes on.
     */
    public static boolean clearDirectory(File directory) {
        File[] children = directory.listFiles();
        boolean success = true;
        for (File child : children) {
            if (!child.isDirectory()) {
                if (!child.delete()) {
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * Reads with the platform default charset and adds a newline after every line. The result
     * therefore ends in one even if the file did not, and CRLF endings become LF.
     */
    public static String loadString(File file) throws IOException {
        StringBuilder fileData = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(file));

        try {
            String line;
            while ((line = reader.readLine()) != null) {
                fileData.append(line);
                fileData.append('\n');
            }
        } finally {
            reader.close();
        }
        return fileData.toString();
    }

    /**
     * Replaces the file with content in UTF-8 and returns content.length(), which counts chars,
     * not bytes: "é" returns 1 but writes 2 bytes.
     */
    public static int saveString(File file, String content) throws IOException {
        if (file.exists()) {
            file.delete();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream stream = new FileOutputStream(file);
        try {
            OutputStreamWriter writer = new OutputStreamWriter(stream, Constants.UTF_8);
            try {
                writer.write(content);
                writer.flush();
            } finally {
                writer.close();
            }
        } finally {
            stream.close();
        }
        return content.length();
    }
}
