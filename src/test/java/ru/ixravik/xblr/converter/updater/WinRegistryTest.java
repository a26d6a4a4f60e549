/*
 * Checks that a value under a fresh HKEY_LOCAL_MACHINE key, made unique by System.nanoTime, reads
 * as null before it is written and whole afterwards.
 */
package ru.ixravik.xblr.converter.updater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class WinRegistryTest {

    private static final int HKEY_LOCAL_MACHINE = 0x80000002;

    @Test
    void readsNullForAMissingValueAndTheWholeValueOnceWritten() throws Exception {
        String key = "Software\\Updater test\\" + System.nanoTime();
        assertNull(WinRegistry.readString(HKEY_LOCAL_MACHINE, key, "DisplayName"));

        // The four spaces inside the value check that readString splits a line into at most three
        // parts and so keeps the value whole.
        WinRegistry.writeStringValue(HKEY_LOCAL_MACHINE, key, "DisplayName", "Anketa    redaktor");
        assertEquals("Anketa    redaktor", WinRegistry.readString(HKEY_LOCAL_MACHINE, key, "DisplayName"));
    }
}
