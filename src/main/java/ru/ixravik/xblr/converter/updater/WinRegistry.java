package ru.ixravik.xblr.converter.updater;

import java.io.IOException;

/**
 * String values of the Windows registry, read and written through Windows' own reg command.
 */
public class WinRegistry {

    //корневой раздел реестра HKEY_LOCAL_MACHINE
    private static final int HKEY_LOCAL_MACHINE = 0x80000002;

    /**
     * Returns the value, or null when reg finds none.
     */
    public static String readString(int hkey, String key, String valueName) throws IOException, InterruptedException {
        String output = reg("query", path(hkey, key), "/v", valueName);
        if (output == null) {
            return null;
        }
        // reg prints the value as "    <name>    REG_SZ    <value>"
        for (String line : output.split("\\R")) {
            // The limit of 3 keeps runs of four spaces inside the value itself, so "DisplayName
            // REG_SZ    Anketa    redaktor" gives "Anketa    redaktor" as parts[2]. stripLeading
            // removes the indent so that parts[0] is the name.
            String[] parts = line.stripLeading().split(" {4}", 3);
            // The name check skips the key header line and any other value lines reg prints.
            if (parts.length == 3 && parts[0].equals(valueName)) {
                return parts[2];
            }
        }
        return null;
    }

    public static void createKey(int hkey, String key) throws IOException, InterruptedException {
        if (reg("add", path(hkey, key), "/f") == null) {
            throw new IOException("REG KEY " + key + " COULD NOT BE CREATED");
        }
    }

    public static void writeStringValue(int hkey, String key, String valueName, String value) throws IOException, InterruptedException {
        if (reg("add", path(hkey, key), "/v", valueName, "/t", "REG_SZ", "/d", value, "/f") == null) {
            throw new IOException("REG VALUE " + valueName + " COULD NOT BE WRITTEN");
        }
    }

    private static String path(int hkey, String key) {
        // Only HKLM is accepted, and any other root throws before reg is started.
        if (hkey != HKEY_LOCAL_MACHINE) {
            throw new IllegalArgumentException("UNSUPPORTED REGISTRY ROOT " + Integer.toHexString(hkey));
        }
        return "HKLM\\" + key;
    }

    /**
     * Runs reg with the arguments and gives its output, or null when it fails.
     */
    private static String reg(String... args) throws IOException, InterruptedException {
        String[] command = new String[args.length + 1];
        command[0] = "reg";
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The output is read to its end before waitFor so reg cannot stall on a full pipe. Stderr
        // is merged into this output.
        String output = new String(process.getInputStream().readAllBytes());
        // A nonzero exit gives null. readString reports that as a missing value, and the writers
        // turn it into an IOException.
        return process.waitFor() == 0 ? output : null;
    }
}
