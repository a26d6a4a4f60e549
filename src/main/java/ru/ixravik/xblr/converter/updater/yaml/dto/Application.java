/*
 * Mirrors the application mapping of the YAML config, whose only bound key is backend.
 */
package ru.ixravik.xblr.converter.updater.yaml.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Application {

    @JsonProperty
    private Backend backend;

    public Backend getBackend() {
        return backend;
    }

    public void setBackend(Backend backend) {
        this.backend = backend;
    }

}
