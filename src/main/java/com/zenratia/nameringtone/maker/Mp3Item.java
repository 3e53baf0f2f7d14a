package com.zenratia.nameringtone.maker;

/** A saved ringtone: its name without the extension, and the file's path. */
public class Mp3Item {
    private final String name;
    private final String path;

    public Mp3Item(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
