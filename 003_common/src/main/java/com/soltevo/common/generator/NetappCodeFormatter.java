package com.soltevo.common.generator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Generates the stock code markers for each generated class.
 */
public class NetappCodeFormatter implements CodeFormatter {
    /**
     * NOW is captured once when the class loads, so every file generated in the same run carries
     * the same year and timestamp.
     */
    private static final DateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy");
    /**
     * Formats in the JVM default locale and time zone.
     */
    private static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance();
    private static final Date NOW = new Date();

    public static final String RCS_ID = "$Id$";

    /**
     * A list of text to add to the header.
     */
    protected List<String> header = new ArrayList<String>();

    public NetappCodeFormatter() {
        // Header order is fixed; lines from addHeaderLine follow the generation-time line.
        header.add(RCS_ID);
        header.add("");
        header.add("Copyright (c) " + YEAR_FORMAT.format(NOW) + " Example Systems, Inc.");
        header.add("All rights reserved.");
        header.add("");
        header.add("This file was generated at " + DATE_FORMAT.format(NOW));
    }

    public final String tab() {
        return "    ";
    }

    /**
     * Always "\n", whatever the platform.
     */
    public final String newLine() {
        return "\n";
    }

    public final String fixMe() {
        return "// FIXME";
    }

    public final String toDo() {
        return "// TODO";
    }

    public final String defaultType() {
        return "Object";
    }

    /**
     * Marks any package guids, class guids, method guids, or other guids with.  This allows
     * debugging by setting GUIDs at various locations in the generator code to know where certain
     * sections of code are originating.
     * <p/>
     * Always return the same value for this method to allow you to perform MD5 checksums of
     * generated files to perform repeatable testing.
     *
     * @return A guid marker string which can appear anywhere in the generated code.
     */
    public String guid() {
        return "__GUID__";
    }

    /**
     * Affects only headers produced after this call.
     */
    public void addHeaderLine(String line) {
        header.add(line);
    }

    /**
     * Generates a block comment to be written out before the package declaration,
     * with one " * " prefixed line per header entry.
     */
    public final String fileHeader() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("/*").append(newLine());
        for (String headerLine : header) {
            buffer.append(" * ").append(headerLine).append(newLine());
        }
        buffer.append(" */").append(newLine());
        return buffer.toString();
    }
}
