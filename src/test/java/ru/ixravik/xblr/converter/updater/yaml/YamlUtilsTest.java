/*
 * Tests YamlUtils reading config.default.yml from a folder and rewriting a new folder's copy with
 * flags taken from an old config, including the case where no such file exists.
 */
package ru.ixravik.xblr.converter.updater.yaml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.ixravik.xblr.converter.updater.yaml.dto.Backend;

class YamlUtilsTest {

    @TempDir
    Path dir;

    @Test
    void carriesOverTheFlagsTheOldConfigHasAndTheWrittenFileReadsBack() throws Exception {
        Files.createDirectories(dir.resolve("old"));
        Files.createDirectories(dir.resolve("new"));
        Files.writeString(dir.resolve("old/config.default.yml"), "application:\n  backend:\n    isTemplateTabAvailable: true\n");
        Path written = Files.writeString(dir.resolve("new/config.default.yml"),
                "application:\n  backend:\n    isTemplateTabAvailable: false\n    isTechTestingTab: true\n");

        // The old config sets only isTemplateTabAvailable, so that flag takes the old value true.
        // isTechTestingTab is absent from the old file, so it keeps the new file's true.
        YamlUtils.findAndModifyDefaultYamlConfig(dir.resolve("new"), YamlUtils.findAndReadDefaultYamlConfig(dir.resolve("old")));

        // The rewritten file carries options as an empty quoted string, which reads back as null
        // below.
        assertTrue(Files.readString(written).contains("options: \"\""));
        Backend backend = YamlUtils.findAndReadDefaultYamlConfig(dir.resolve("new")).getApplication().getBackend();
        assertEquals(true, backend.getIsTemplateTabAvailable());
        assertEquals(true, backend.getIsTechTestingTab());
        assertNull(backend.getOptions());
    }

    @Test
    void withoutConfigsReadsNullAndWritesNothing() throws Exception {
        assertNull(YamlUtils.findAndReadDefaultYamlConfig(dir));
        Files.writeString(dir.resolve("settings.yml"), "port: 1\n");

        // With a null old config and no config.default.yml present, the folder must be left as it
        // was: no new file, and settings.yml unchanged.
        YamlUtils.findAndModifyDefaultYamlConfig(dir, null);

        assertEquals(List.of("settings.yml"), List.of(dir.toFile().list()));
        assertEquals("port: 1\n", Files.readString(dir.resolve("settings.yml")));
    }
}
