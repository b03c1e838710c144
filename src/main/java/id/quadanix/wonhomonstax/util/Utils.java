package id.quadanix.wonhomonstax.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    /**
     * Returns the file's bytes, or null when it cannot be read.
     */
    public static byte[] readFileToByte(Context context, File file) {
        try {
            return streamToBytes(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    public static void createFile(String content, File dir, String name) throws IOException {
        createFile(content.getBytes("UTF-8"), dir, name);
    }

    /**
     * Writes content as the file name in dir, replacing an earlier file of that name.
     */
    public static void createFile(byte[] content, File dir, String name) throws IOException {
        dir.mkdirs();
        try (FileOutputStream output = new FileOutputStream(new File(dir, name))) {
            output.write(content);
        }
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] streamToBytes(InputStream input) throws IOException {
        try (InputStream in = input; ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            return output.toByteArray();
        }
    }
}
