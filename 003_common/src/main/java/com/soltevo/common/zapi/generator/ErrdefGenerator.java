package com.soltevo.common.zapi.generator;

import com.soltevo.common.generator.NetappClassGenerator;
import com.soltevo.common.util.StringUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Builds the source text of an ErrorEnum type from a list of error definitions. Each constant
 * carries an int code, and the enum gets getCode and isCode accessors. The text is produced inside
 * the constructor, so it is complete as soon as the constructor returns.
 */
class ErrdefGenerator extends NetappClassGenerator {

    private List<Errdef> errdefs;

    public ErrdefGenerator(String packageName, List<Errdef> errdefs) {
        super(packageName, ZapiGenerator.FORMATTER);
        this.errdefs = errdefs;
        generateClassFile();
    }

    private void generateClassFile() {
        addLine("public enum ErrorEnum {");
        increaseIndent();

        Iterator<Errdef> iter = errdefs.iterator();
        while (iter.hasNext()) {
            Errdef def = iter.next();

            // Errors without a description are skipped. Every constant ends with ","; the ";"
            // after the last one written, which the member lines below require, follows the loop.
            if (!StringUtils.isEmpty(def.getDesc())) {
                addJavadocLine(def.getDesc());

                // An Errdef named EFOO with code 13 produces "EFOO(13),". A trailing comma before
                // the ";" is valid enum syntax, and if every definition is skipped the body simply
                // begins with ";".
                addLine(def.getName() + "(" +
                        def.getCode() + "),");
            }
        }
        addLine(";");

        addLine("private final int code;");
        addLine("private ErrorEnum(int code) { this.code = code; }");
        addLine("public int getCode() { return this.code; }");
        addLine("public boolean isCode(int code) { return this.code == code; }");

        decreaseIndent();
        addLine("}");
    }

}
