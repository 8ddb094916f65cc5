package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.HeliumSdk;
import com.google.android.gms.common.util.IOUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONObject;

public class FileCache {
    // Static Initializer ensures the directory exists
    public final static File cacheDir = new File(HeliumSdk.getContext().getCacheDir(), "ChartboostHeliumCache");
    static {
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
    }

    /**
     * Cache the file from the Bid response
     * @param bid Bid
     * @return File
     */
    public static synchronized File writeToDisk(JSONObject bid) {
        File file = null;
        try {
            File candidate = new File(cacheDir, bid.getString("id"));
            // The trailing separator keeps a sibling directory sharing the prefix from passing. An
            // id that resolves outside the cache directory is rejected.
            String basePath = cacheDir.getCanonicalPath() + File.separator;
            if (!candidate.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("File '" + candidate + "' is outside the cache directory");
            }
            // Assigned before writing; a write failure, like a path-check failure, returns null.
            file = candidate;
            FileWriter writer = new FileWriter(file.getAbsoluteFile());
            BufferedWriter buffer = new BufferedWriter(writer);
            try {
                buffer.write(String.valueOf(bid));
            } finally {
                buffer.close();
            }
        } catch (Exception e) {
            LogController.error("Failed to write into disk");
            file = null;
        }
        return file;
    }

    /**
     * Open File Stream
     * @param file file to open
     * @return FileInputStream
     */
    public static FileInputStream openFileStream(File file) throws IOException {
        // Each failure gets its own message before any stream is opened.
        if (!file.exists()) {
            throw new FileNotFoundException("File '" + file + "' does not exist");
        }
        if (file.isDirectory()) {
            throw new IOException("File '" + file + "' exists but is a directory");
        }
        if (!file.canRead()) {
            throw new IOException("File '" + file + "' cannot be read");
        }
        return new FileInputStream(file);
    }

    /**
     * Read file from disk
     * @param file object
     * @return the parsed JSON content of the file, or null if it cannot be read
     */
    public static synchronized JSONObject readFromDisk (File file) {
        try {
            if (file == null) {
                LogController.error("FileCache: File is null");
                return null;
            }

            FileInputStream in = null;
            String output = "";
            try {
                in = openFileStream(file);
                output = new String(IOUtils.h(in));
            } finally {
                IOUtils.b(in);
            }
            // Any read or parse failure is logged and yields null.
            return new JSONObject(output);
        } catch (Exception e) {
            LogController.error("FileCache: Error reading JSON file from disk");
        }
        return null;
    }

    /**
     * Method to remove the files from cached directory
     * @param file file to delete
     */
    public static synchronized void deleteFile(File file) {
        // The delete result is ignored, and a null file throws.
        file.delete();
    }
}
