/*
 * Holds generated text for one named file in a target directory and writes it to disk.
 */
package com.soltevo.common.zapi.generator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

class OutputFile {
    File directory;
    String name;
    String contents;

    OutputFile(File directory, String name) {
        this.directory = directory;
        this.name = name;
    }

    String getName() {
        return name;
    }

    void setContents(String contents) {
        this.contents = contents;
    }

    String getContents() {
        return contents;

    }

    /**
     * setContents must be called first; FileWriter replaces any existing file of that name, using
     * the platform default encoding.
     */
    void write() throws IOException {
        assert (contents != null);
        File file = new File(directory, name);
        FileWriter writer = new FileWriter(file);
        writer.write(contents);
        writer.flush();
        writer.close();
    }
}
