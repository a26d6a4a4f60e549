/*
 * Root of the config.default.yml tree that YamlUtils reads and writes; its single bound key is
 * application, which holds the backend settings.
 */
package ru.ixravik.xblr.converter.updater.yaml.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DefaultConfig {

    @JsonProperty
    private Application application;

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}
