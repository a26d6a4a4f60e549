/*
 * Runs the updater end to end as a child JVM in a temporary install folder and checks the result.
 * Each test lays out an installed version, and optionally an update, then starts the updater.
 * Afterwards it checks the install files, the registry file, the app data cache and an H2
 * database. The first test expects a full update and a relaunch of the application; the second
 * expects the missing-update error with nothing changed.
 */
package ru.ixravik.xblr.converter.updater;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the updater as its own process in an install folder, the Windows commands taken from stubs/
 * through the PATH that the build sets.
 */
class UpdateRunTest {

    @TempDir
    Path install;

    private static Path write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        return Files.writeString(file, text);
    }

    /**
     * Launches the running JRE's java binary with this test's class path and UpdaterApplication as
     * the main class, in the install folder. Stdout and stderr are merged into updater.log so that
     * failures can quote it. AppData and ANKETA_XBRL_HOME point the updater at the temporary
     * folders, and REG_FILE points it at registry.txt, which the first test reads later.
     */
    private Process startUpdater() throws IOException {
        ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), UpdaterApplication.class.getName())
                .directory(install.toFile()).redirectErrorStream(true).redirectOutput(install.resolve("updater.log").toFile());
        builder.environment().put("AppData", install.resolve("appdata").toString());
        builder.environment().put("ANKETA_XBRL_HOME", install.toString());
        builder.environment().put("REG_FILE", install.resolve("registry.txt").toString());
        return builder.start();
    }

    /**
     * Lays out installed version 2.1.0: its ver file, a config with isTemplateTabAvailable true
     * and isTechTestingTab false, and scripts/old.sql, which a successful update must move aside.
     */
    private void writeInstalledVersion() throws IOException {
        write(install.resolve("bin/resources/app/ver"), "2.1.0\n");
        write(install.resolve("bin/config.default.yml"), "application:\n  backend:\n    isTemplateTabAvailable: true\n    isTechTestingTab: false\n");
        write(install.resolve("scripts/old.sql"), "old");
    }

    @Test
    void updatesTheInstallFolderAndStartsTheApplicationAgain() throws Exception {
        // APP_PROCESS_NAME is read by reflection so the stub executables get exactly the file name
        // the updater looks for.
        Field processName = UpdaterApplication.class.getDeclaredField("APP_PROCESS_NAME");
        processName.setAccessible(true);
        String image = (String) processName.get(null);
        writeInstalledVersion();
        // This stub loops forever and ends only if the updater stops it, which the assertion after
        // the update checks.
        Path application = write(install.resolve("bin").resolve(image), "#!/bin/sh\nwhile :; do sleep 1; done\n");
        application.toFile().setExecutable(true);
        write(install.resolve("update/resources/app/ver"), "2.2.0\n");
        // The new config flips both flags and adds a port, so the merged result shows where each
        // value comes from: the port from the new file, the flags from the old one.
        write(install.resolve("update/config.default.yml"), "application:\n  backend:\n    port: 9090\n    isTemplateTabAvailable: false\n    isTechTestingTab: true\n");
        // This stub touches started in its working directory, so the later check for bin/started
        // shows that the application was relaunched from bin.
        write(install.resolve("update").resolve(image), "#!/bin/sh\ntouch started\n").toFile().setExecutable(true);
        write(install.resolve("update/Uninstall.exe"), "uninstaller");
        write(install.resolve("update/scripts/new.sql"), "new");
        Path appData = install.resolve("appdata");
        // The Anketa-redaktor XBRL folder and xbrl_converter_cache.db are expected to be gone
        // afterwards, while settings.db must survive.
        write(appData.resolve("Anketa-redaktor XBRL/Cache/data"), "");
        Path cacheDir = appData.resolve("AnketaXBRL/electronapp/store/db");
        write(cacheDir.resolve("xbrl_converter_cache.db"), "");
        write(cacheDir.resolve("settings.db"), "");
        // An H2 file database holding two PARAMETER rows; after the update only USER_NAME may
        // remain.
        String url = "jdbc:h2:file:" + install.resolve("db/app");
        try (Connection connection = DriverManager.getConnection(url, "sa", "")) {
            connection.createStatement().execute("CREATE TABLE PARAMETER(NAME VARCHAR(255), VAL VARCHAR(255))");
            PreparedStatement insert = connection.prepareStatement("INSERT INTO PARAMETER VALUES (?, ?)");
            for (String name : new String[] {"TAXONOMY_UPDATE_RESOURCE_URL", "USER_NAME"}) {
                insert.setString(1, name);
                insert.setString(2, "value");
                insert.executeUpdate();
            }
        }
        Process running = new ProcessBuilder(application.toString()).start();

        Process updater = startUpdater();

        // Waits up to 120 seconds; on a non-zero exit the assertion reports the updater log as its
        // message.
        assertTrue(updater.waitFor(120, SECONDS), "the updater did not finish");
        assertEquals(0, updater.exitValue(), Files.readString(install.resolve("updater.log")));
        assertTrue(running.waitFor(5, SECONDS), "the application was not stopped");
        assertEquals("2.2.0\n", Files.readString(install.resolve("bin/resources/app/ver")));
        String config = Files.readString(install.resolve("bin/config.default.yml"));
        assertTrue(config.contains("port: 9090") && config.contains("isTemplateTabAvailable: true") && config.contains("isTechTestingTab: false"), config);
        // The previous version is kept in a folder named after its version, 2.1.0, with its
        // scripts included.
        assertEquals("2.1.0\n", Files.readString(install.resolve("2.1.0/resources/app/ver")));
        assertTrue(Files.exists(install.resolve("2.1.0/scripts/old.sql")));
        assertEquals(List.of("new.sql"), List.of(install.resolve("scripts").toFile().list()));
        assertTrue(Files.exists(install.resolve("Uninstall.exe")));
        assertFalse(Files.exists(install.resolve("update")));
        assertTrue(Files.exists(install.resolve("bin/started")), "the application was not started again");
        assertFalse(Files.exists(appData.resolve("Anketa-redaktor XBRL")));
        assertEquals(List.of("settings.db"), List.of(cacheDir.toFile().list()));
        String registry = Files.readString(install.resolve("registry.txt"));
        assertTrue(registry.contains("\tDisplayName\t") && registry.contains("\tDisplayVersion\t2.2.0\n"), registry);
        List<String> names = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection(url, "sa", "");
                ResultSet rows = connection.createStatement().executeQuery("SELECT NAME FROM PARAMETER")) {
            while (rows.next()) {
                names.add(rows.getString(1));
            }
        }
        assertEquals(List.of("USER_NAME"), names);
    }

    @Test
    void withoutAnUpdateShowsTheErrorAndTouchesNothing() throws Exception {
        writeInstalledVersion();
        String bin = Files.readString(install.resolve("bin/config.default.yml"));

        Process updater = startUpdater();
        try {
            String log = "";
            // Polls the log every 500 ms, up to 120 times (about a minute), because the updater
            // keeps running and only its log shows the error.
            for (int i = 0; i < 120 && !log.contains("UPDATE DIRECTORY DOES NOT EXIST"); i++) {
                Thread.sleep(500);
                log = Files.readString(install.resolve("updater.log"));
            }
            assertTrue(log.contains("UPDATE DIRECTORY DOES NOT EXIST"), log);
            // the error screen waits for its close button
            assertFalse(updater.waitFor(2, SECONDS));
        } finally {
            // Destroyed in finally because the updater does not exit by itself here, and it must
            // not outlive the test.
            updater.destroy();
        }
        assertEquals(bin, Files.readString(install.resolve("bin/config.default.yml")));
        assertEquals("old", Files.readString(install.resolve("scripts/old.sql")));
    }
}
