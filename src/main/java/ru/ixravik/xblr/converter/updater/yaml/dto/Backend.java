/*
 * Mirrors the application.backend mapping of the YAML config as a plain bean. Jackson binds each
 * key through the matching public getter and setter, because the fields themselves are private and
 * carry no annotations.
 */
package ru.ixravik.xblr.converter.updater.yaml.dto;

public class Backend {

    private String jarPath;
    private String javaPath;
    private String datasourceUrl;
    private String testConfigValue;
    private String xbrlStorePath;
    private String taxonomyStorePath;
    private String arelleExecutable;
    private String differenceProtocolExecutable;
    private String requiredSize;
    /**
     * These are Boolean wrappers so that an absent key stays null, which is distinct from false;
     * YamlUtils relies on null to mean the flag was not set.
     */
    private Boolean isTemplateTabAvailable;
    private Boolean isTechTestingTab;
    /**
     * This is an Integer so a missing port stays null, and it is then written back as an empty
     * string.
     */
    private Integer port;
    /**
     * Both arrays bind from YAML sequences.
     */
    private String[] jvmOptions;
    private String[] options;

    /**
     * The get prefix makes Jackson name this property isTemplateTabAvailable, matching the YAML
     * key; Jackson does not treat an is-prefixed getter on a Boolean wrapper as a property by
     * default.
     */
    public Boolean getIsTemplateTabAvailable() {
        return isTemplateTabAvailable;
    }

    public void setIsTemplateTabAvailable(Boolean templateTabAvailable) {
        isTemplateTabAvailable = templateTabAvailable;
    }

    /**
     * As with the template-tab flag, this accessor yields the property name isTechTestingTab.
     */
    public Boolean getIsTechTestingTab() {
        return isTechTestingTab;
    }

    public void setIsTechTestingTab(Boolean techTestingTab) {
        isTechTestingTab = techTestingTab;
    }

    public String getJarPath() {
        return jarPath;
    }

    public void setJarPath(String jarPath) {
        this.jarPath = jarPath;
    }

    public String getJavaPath() {
        return javaPath;
    }

    public void setJavaPath(String javaPath) {
        this.javaPath = javaPath;
    }

    public String getDatasourceUrl() {
        return datasourceUrl;
    }

    public void setDatasourceUrl(String datasourceUrl) {
        this.datasourceUrl = datasourceUrl;
    }

    public String getTestConfigValue() {
        return testConfigValue;
    }

    public void setTestConfigValue(String testConfigValue) {
        this.testConfigValue = testConfigValue;
    }

    public String getXbrlStorePath() {
        return xbrlStorePath;
    }

    public void setXbrlStorePath(String xbrlStorePath) {
        this.xbrlStorePath = xbrlStorePath;
    }

    public String getTaxonomyStorePath() {
        return taxonomyStorePath;
    }

    public void setTaxonomyStorePath(String taxonomyStorePath) {
        this.taxonomyStorePath = taxonomyStorePath;
    }

    public String getArelleExecutable() {
        return arelleExecutable;
    }

    public void setArelleExecutable(String arelleExecutable) {
        this.arelleExecutable = arelleExecutable;
    }

    public String getRequiredSize() {
        return requiredSize;
    }

    public void setRequiredSize(String requiredSize) {
        this.requiredSize = requiredSize;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it also change this bean.
     */
    public String[] getJvmOptions() {
        return jvmOptions;
    }

    public void setJvmOptions(String[] jvmOptions) {
        this.jvmOptions = jvmOptions;
    }

    public String[] getOptions() {
        return options;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public String getDifferenceProtocolExecutable() {
        return differenceProtocolExecutable;
    }

    public void setDifferenceProtocolExecutable(String differenceProtocolExecutable) {
        this.differenceProtocolExecutable = differenceProtocolExecutable;
    }
}
