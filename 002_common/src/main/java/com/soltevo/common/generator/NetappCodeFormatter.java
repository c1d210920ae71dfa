/*
 * Supplies fixed formatting pieces for generated source code: a four-space indent, a newline,
 * marker comments and a default type. It also builds the block comment placed at the top of
 * generated files. The header starts with the lines added in the constructor, can be extended with
 * addHeaderLine, and is rendered by fileHeader.
 */
package com.soltevo.common.generator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NetappCodeFormatter implements CodeFormatter {

    private static final DateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy");
    private static final DateFormat DATE_FORMAT =  DateFormat.getDateTimeInstance();
    /**
     * Captured once when the class loads, so every header in a run shows the same year and
     * timestamp rather than the moment each file is written.
     */
    private static final Date NOW = new Date();
    public final static String RCS_ID = "$Id$";
    
    protected List<String> header = new ArrayList<String>();
    
    public NetappCodeFormatter() {
        header.add(RCS_ID); 
        header.add(""); 
        header.add("Copyright (c) " +  YEAR_FORMAT.format(NOW) + " Example Vendor Corp.");
        header.add("All rights reserved.");
        header.add("");
        header.add("This file was generated at " + DATE_FORMAT.format(NOW));
    }
    
    public final String tab() {
        return "    ";
    }
    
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
    
    public String guid() {
        return "__GUID__";
    }
    
    public void addHeaderLine(final String line) {
        header.add(line);
    }
    
    public final String fileHeader() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("/*").append(newLine());
        for(String s : header) {
            buffer.append(" * ").append(s).append(newLine());
        }
        
        buffer.append(" */").append(newLine());
        
        return buffer.toString();
    }
}
