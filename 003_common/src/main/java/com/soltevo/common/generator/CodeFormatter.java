package com.soltevo.common.generator;

/**
 * The markers and layout that a {@link NetappClassGenerator} writes into generated code. A client
 * of the generator can implement its own formatter; {@link NetappCodeFormatter} is the stock one.
 */
public interface CodeFormatter {

    /**
     * @return the text of one indent level
     */
    String tab();

    /**
     * @return the line ending written after each line
     */
    String newLine();

    /**
     * @return a marker that may appear anywhere in the generated code, the same on every call
     */
    String guid();

    /**
     * @return the block comment written at the top of each generated file
     */
    String fileHeader();
}
