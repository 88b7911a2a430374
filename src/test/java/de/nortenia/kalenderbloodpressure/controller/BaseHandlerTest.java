/*
 * Tests two BaseHandler helpers: through UserHandler, a zero-padded encryption round-trips its
 * text, and the MD5 of a text with umlauts matches a fixed lowercase hex digest.
 */
package de.nortenia.kalenderbloodpressure.controller;

import static org.junit.Assert.assertEquals;

import de.nortenia.kalenderbloodpressure.AppTestBase;

import org.junit.Test;

public class BaseHandlerTest extends AppTestBase {

    @Test
    public void decryptingGivesBackTheEncryptedTextWithoutItsPadding() {
        UserHandler handler = new UserHandler();
        try {
            assertEquals("Blutdruck 120/80", handler.decryptZeroPadding(handler.encryptZeroPadding("Blutdruck 120/80")));
        } finally {
            // dispose runs even when the assertion fails.
            handler.dispose();
        }
    }

    @Test
    public void md5HashesEveryByteOfATextWithUmlauts() {
        assertEquals("d626cc505dc9171299c28c621f973deb", BaseHandler.encryptMD5("Blutdrück"));
    }
}
