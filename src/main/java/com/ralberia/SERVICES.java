package com.ralberia;

/**
 * One server of the resource server's list: its name ("BBS"), address and port.
 */
public class SERVICES {
    private String name;
    private String ip;
    /**
     * An int, so it is 0 when never set, while name and ip stay null.
     */
    private int port;

    public SERVICES() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
