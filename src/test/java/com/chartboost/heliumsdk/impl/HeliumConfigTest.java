/*
 * Tests HeliumConfig.parseConfig on a response of plain settings plus partners_hash. That field
 * holds partner JSON encrypted with AES/CBC; the key is the first 32 characters of the signature
 * given to HeliumSdk.start, and the IV travels as Base64 in the response. Parsed values and any
 * error land in HeliumConfig's static fields, so configError is cleared before each test and
 * between the cases of a test.
 */
package com.chartboost.heliumsdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.chartboost.heliumsdk.HeliumSdk;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeliumConfigTest {
    /**
     * Only the first 32 characters form the key, a 256-bit AES key. The rest of the string shows
     * that a longer signature is cut to that length on both sides.
     */
    static final String SIGNATURE = "0123456789abcdef0123456789ABCDEF-rest-of-signature";
    /**
     * Sixteen bytes, the AES block size that CBC needs for its IV.
     */
    static final byte[] IV = "fedcba9876543210".getBytes(StandardCharsets.UTF_8);

    @Before
    public void resetError() {
        HeliumConfig.configError = null;
    }

    /**
     * Encrypts the partners JSON with the signature key and IV, Base64-encodes both, and sets
     * fixed settings (5, 6, 7, false, DE, t1) that the tests read back.
     */
    static String config(String partners) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SIGNATURE.substring(0, 32).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV));
        return new JSONObject()
                .put("cache_timeout", 5).put("start_timeout", 6).put("non_prog_batch_timeout", 7)
                .put("should_sort_bids", false).put("country", "DE").put("internal_test_id", "t1")
                .put("partners_hash", Base64.getEncoder().encodeToString(cipher.doFinal(partners.getBytes(StandardCharsets.UTF_8))))
                .put("iv", Base64.getEncoder().encodeToString(IV))
                .toString();
    }

    @Test
    public void parseConfigReadsSettingsAndDecryptsPartners() throws Exception {
        HeliumSdk.start(RuntimeEnvironment.getApplication(), "app", SIGNATURE);
        HeliumConfig.parseConfig(config("{\"admob\":{\"app_id\":\"a-1\"},\"chartboost\":{\"app_id\":\"c-1\",\"app_signature\":\"s-1\"}}"));

        assertNull(HeliumConfig.configError);
        assertEquals(5, HeliumConfig.cacheTimeout);
        assertEquals(6, HeliumConfig.startTimeout);
        assertEquals(7, HeliumConfig.nonProgBatchTimeout);
        assertEquals(Boolean.FALSE, HeliumConfig.shouldSortBids);
        assertEquals("DE", HeliumConfig.country);
        assertEquals("t1", HeliumConfig.internalTestId);
        assertEquals(2, HeliumConfig.partners.size());
        for (PartnerConfig partner : HeliumConfig.partners) {
            // Display names are mapped from partner ids: admob becomes AdMob and chartboost
            // becomes Chartboost.
            if (partner.partnerName.equals("admob")) {
                assertEquals("AdMob", partner.displayName);
                assertEquals("a-1", partner.credentials.get("app_id"));
            } else {
                assertEquals("Chartboost", partner.displayName);
                assertEquals("s-1", partner.credentials.get("app_signature"));
            }
        }
    }

    @Test
    public void configErrorsKeepTheValuesRead() throws Exception {
        HeliumSdk.start(RuntimeEnvironment.getApplication(), "app", null);
        HeliumConfig.parseConfig(config("{\"admob\":{}}"));
        // Without a signature the partners cannot be decrypted. Settings read before the failure
        // are kept, such as cacheTimeout 5, and no partner is added.
        assertEquals("App Signature missing", HeliumConfig.configError.getMessage());
        assertEquals(5, HeliumConfig.cacheTimeout);
        assertEquals(0, HeliumConfig.partners.size());

        // A signature shorter than the 32 characters of the key
        HeliumConfig.configError = null;
        // A 5-character signature cannot give a 32-character key, so decryption fails as an
        // invalid response, yet country DE is still read.
        HeliumSdk.start(RuntimeEnvironment.getApplication(), "app", "short");
        HeliumConfig.parseConfig(config("{\"admob\":{}}"));
        assertEquals("Invalid Config Response", HeliumConfig.configError.getMessage());
        assertEquals("DE", HeliumConfig.country);

        // Bad JSON leaves every default
        HeliumConfig.configError = null;
        // The earlier calls in this test had set 5 and DE, so seeing 20 and UNKNOWN shows that
        // unparseable JSON leaves the defaults rather than the last values.
        HeliumConfig.parseConfig("{not json");
        assertEquals("Invalid Config Response", HeliumConfig.configError.getMessage());
        assertEquals(20, HeliumConfig.cacheTimeout);
        assertEquals("UNKNOWN", HeliumConfig.country);
    }
}
