/*
 * Locates a file named like config.default.yml under a directory, reads it into a DefaultConfig,
 * and copies two backend Boolean flags from an earlier config into a newly found one.
 * findAndModifyDefaultYamlConfig takes a DefaultConfig such as the one
 * findAndReadDefaultYamlConfig returns, finds the new file, sets only the flags that were present,
 * and writes the file back in place. Both public methods locate their file through
 * findNewConfigFile, which walks the whole tree and keeps the last match. On writing,
 * NullSerializer turns every null field into an empty string.
 */
package ru.ixravik.xblr.converter.updater.yaml;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.DefaultSerializerProvider;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.fasterxml.jackson.dataformat.yaml.YAMLGenerator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.ixravik.xblr.converter.updater.UpdaterApplication;
import ru.ixravik.xblr.converter.updater.yaml.dto.DefaultConfig;

public class YamlUtils {

    /**
     * Log entries appear under the UpdaterApplication logger name, not this class.
     */
    private static Logger log = LoggerFactory.getLogger(UpdaterApplication.class);

    /**
     * Returns null when no matching file exists under directory; walk or parse failures surface as
     * IOException.
     */
    public static DefaultConfig findAndReadDefaultYamlConfig(Path directory) throws IOException {
        // A one-element array lets the lambda in findNewConfigFile hand the path back, since a
        // lambda cannot assign to a captured local.
        Path[] defaultConfigPath = new Path[1];
        findNewConfigFile(directory, defaultConfigPath);
        if(defaultConfigPath[0] == null){
            log.warn("Previous .yml configuration is not found");
            return null;
        } else {
            log.info("Previous .yml is found");
            // The updater writes unset fields as empty strings, which read back as null.
            ObjectMapper mapper = new ObjectMapper(new YAMLFactory()).enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
            // With Jackson's default settings, a YAML key that has no matching DTO property makes
            // this read throw.
            return mapper.readValue(new File(String.valueOf(defaultConfigPath[0])), DefaultConfig.class);
        }
    }

    /**
     * previousConfiguration may be null; each flag overrides the new file only when it is
     * non-null, so null means keep the new file's value.
     */
    public static void findAndModifyDefaultYamlConfig(Path directory, DefaultConfig previousConfiguration) throws IOException {
        Boolean isTemplateTabAvailable = isTemplateTabAvailable(previousConfiguration);
        if(isTemplateTabAvailable == null) {
            log.info("Previous .yml doesn't contain isTemplateTabAvailable");
        } else {
            log.info("Previous .yml contains isTemplateTabAvailable: " + isTemplateTabAvailable);
        }
        Boolean isTechTestingTab = isTechTestingTab(previousConfiguration);
        if(isTechTestingTab == null) {
            log.info("Previous .yml doesn't contain isTechTestingTab");
        } else {
            log.info("Previous .yml contains isTechTestingTab: " + isTechTestingTab);
        }

        Path[] defaultConfigPath = new Path[1];
        findNewConfigFile(directory, defaultConfigPath);
        // With no new file the method returns quietly, after the flags have already been logged.
        if(defaultConfigPath[0] == null){
            return;
        }

        // MINIMIZE_QUOTES leaves strings unquoted where YAML allows it, and the leading ---
        // document marker is not written.
        ObjectMapper mapper = new ObjectMapper(new YAMLFactory().enable(YAMLGenerator.Feature.MINIMIZE_QUOTES)
                .disable(YAMLGenerator.Feature.WRITE_DOC_START_MARKER));
        DefaultConfig modifiedConfig = mapper.readValue(new File(String.valueOf(defaultConfigPath[0])), DefaultConfig.class);
        if (isTemplateTabAvailable != null) {
            // Precondition: when a flag is set, the new file must contain application.backend,
            // because neither level is null-checked before the setter call.
            modifiedConfig.getApplication().getBackend().setIsTemplateTabAvailable(isTemplateTabAvailable);
        }
        if (isTechTestingTab != null) {
            modifiedConfig.getApplication().getBackend().setIsTechTestingTab(isTechTestingTab);
        }

        // A fresh provider carrying NullSerializer makes every null field, such as an absent port,
        // be written as an empty string instead of null.
        DefaultSerializerProvider sp = new DefaultSerializerProvider.Impl();
        sp.setNullValueSerializer(new NullSerializer());
        mapper.setSerializerProvider(sp);
        // Overwrites the same file that was just read.
        mapper.writeValue(new File(String.valueOf(defaultConfigPath[0])), modifiedConfig);
        if (isTemplateTabAvailable != null) {
            log.info("New .yml file is modified with isTemplateTabAvailable");
        }
        if (isTechTestingTab != null) {
            log.info("New .yml file is modified with isTechTestingTab");
        }
    }

    /**
     * Follows configuration.application.backend and returns null as soon as any level is missing;
     * for example, a config with application but no backend yields null.
     */
    private static Boolean isTemplateTabAvailable(DefaultConfig configuration){

        if(configuration != null){
            if(configuration.getApplication() != null){
                if(configuration.getApplication().getBackend() != null) {
                    if(configuration.getApplication().getBackend().getIsTemplateTabAvailable() != null) {
                        return configuration.getApplication().getBackend().getIsTemplateTabAvailable();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same null-safe walk as isTemplateTabAvailable, but for the tech-testing flag.
     */
    private static Boolean isTechTestingTab(DefaultConfig configuration){

        if(configuration != null){
            if(configuration.getApplication() != null){
                if(configuration.getApplication().getBackend() != null) {
                    if(configuration.getApplication().getBackend().getIsTechTestingTab() != null) {
                        return configuration.getApplication().getBackend().getIsTechTestingTab();
                    }
                }
            }
        }
        return null;
    }


    // Stores the last matching file found under the directory in defaultConfigPath[0]
    private static void findNewConfigFile(Path directory, Path[] defaultConfigPath) throws IOException {
        // Files.walk visits the directory and all of its subdirectories at any depth;
        // try-with-resources closes the directory handles the stream holds.
        try (Stream<Path> paths = Files.walk(Paths.get(directory.toString()))) {
            paths.filter(filePath -> Files.isRegularFile(filePath))
                    .forEach(candidate -> {
                        // This is a substring match, so a name like app-config.default.yml.bak
                        // also qualifies; each later match overwrites the earlier one, so the walk
                        // order decides the winner.
                        if(candidate.getFileName().toString().contains("config.default.yml")){
                            defaultConfigPath[0] = candidate;
                        }
                    });
        }
    }

    /**
     * Writes an empty string for whatever value it receives; YamlUtils installs it only as the
     * null-value serializer.
     */
    public static class NullSerializer extends JsonSerializer<Object> {
        @Override
        public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException{
            jgen.writeString("");
        }
    }

}
