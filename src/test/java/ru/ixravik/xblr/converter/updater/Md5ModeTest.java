/*
 * Drives UpdaterApplication.main in-process with one argument and compares what it prints. An md5=
 * argument prints a digest, or a message when the file is missing. The version argument prints
 * nothing and leaves the static context field null.
 */
package ru.ixravik.xblr.converter.updater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Md5ModeTest {

    @TempDir
    Path dir;

    /**
     * Swaps System.out for a buffer and restores it in finally, so an exception thrown by main
     * cannot leave later code writing into the buffer.
     */
    private String run(String argument) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            UpdaterApplication.main(new String[] {argument});
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    void printsTheDigestOrWhyNotAndOtherwiseStartsNothing() throws Exception {
        Path file = Files.writeString(dir.resolve("file"), "abc");
        // The header line ends in a literal CRLF while the digest line ends in the platform
        // separator; the digest is the one expected for the three-byte content abc.
        assertEquals("File digest:: \r\n900150983cd24fb0d6963f7d28e17f72" + System.lineSeparator(), run("md5=" + file));
        assertEquals("File for md5 calculation does not exist. Exit." + System.lineSeparator(), run("md5=" + dir.resolve("missing")));

        assertEquals("", run("version"));
        // context is private, so reflection reads it; null shows that main set up no context for
        // the version argument.
        Field context = UpdaterApplication.class.getDeclaredField("context");
        context.setAccessible(true);
        assertNull(context.get(null));
    }
}
