/*
 * Tests FileCache, which writes a bid's JSON to a file in cacheDir and reads it back. Setup starts
 * the SDK with the test application and makes sure cacheDir exists before any write. writeToDisk
 * returns the file it made, or null when it refuses the bid's id.
 */
package com.chartboost.heliumsdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.chartboost.heliumsdk.HeliumSdk;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileCacheTest {
    @Before
    public void start() {
        HeliumSdk.start(RuntimeEnvironment.getApplication(), "app", null);
        FileCache.cacheDir.mkdirs();
    }

    @Test
    public void writesReadsAndDeletesABid() throws Exception {
        File file = FileCache.writeToDisk(new JSONObject().put("id", "bid-1").put("adm", "<html/>"));

        assertEquals(FileCache.cacheDir, file.getParentFile());
        JSONObject read = FileCache.readFromDisk(file);
        assertEquals("bid-1", read.getString("id"));
        assertEquals("<html/>", read.getString("adm"));

        FileCache.deleteFile(file);
        assertFalse(file.exists());
        // A deleted file and a null file both read back as null instead of throwing.
        assertNull(FileCache.readFromDisk(file));
        assertNull(FileCache.readFromDisk(null));
    }

    @Test
    public void refusesAnIdOutsideTheCacheFolder() throws Exception {
        // The id becomes the file name, so an id starting with ../ and naming a sibling of the
        // cache folder would point outside it. writeToDisk returns null and writes nothing.
        String id = "../" + FileCache.cacheDir.getName() + "-outside";

        assertNull(FileCache.writeToDisk(new JSONObject().put("id", id)));
        assertFalse(new File(FileCache.cacheDir, id).exists());
    }
}
