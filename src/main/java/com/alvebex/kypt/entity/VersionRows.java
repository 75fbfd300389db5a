/*
 * Holds address, version and content strings; toString prints only address and version, never
 * content.
 */
package com.alvebex.kypt.entity;

/**
 * address	String()	下载地址
 * version	String()	版本号
 */

public class VersionRows {
    public String address;
    public String version;
    public String content;

    @Override
    public String toString() {
        return "VersionRows [address=" + address + ", version=" + version + "]";
    }

}
