package com.ralberia;

/**
 * Request for the start-up pages; only the command and the domain are sent.
 */
public class GET_APP_FLASH_PAGE {
    private String command;
    private String domain;

    /**
     * Carries no user_ID or session, so the request needs no login.
     */
    public GET_APP_FLASH_PAGE(String command, String domain) {
        this.command = command;
        this.domain = domain;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
