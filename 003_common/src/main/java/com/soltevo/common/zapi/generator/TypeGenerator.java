/*
 * Emits the Java source for one parsed type as a Serializable bean class in that type's package.
 * The class gets the type's imports, its Javadoc and class annotations, a private field for each
 * parsed field, a no-argument constructor, and a setter and getter for each field. All output is
 * built in the constructor, so the generator holds the finished class as soon as it is
 * constructed.
 */
package com.soltevo.common.zapi.generator;

import com.soltevo.common.generator.NetappClassGenerator;

class TypeGenerator extends NetappClassGenerator {
    private Type type;

    public TypeGenerator(Type type) {
        super(type.getPackageName(), ZapiGenerator.FORMATTER);
        this.type = type;
        // This runs only after the type is stored, because generateClassFile reads it.
        generateClassFile();
    }

    private void generateClassFile() {
        String className = type.getJavaName();

        for (String s : type.getImports()) {
            addImport(s);
        }

        addImport("java.io.Serializable");

        addJavadocLine(type.getDesc());

        for (String s : type.getClassAnnotations()) {
            addLine("@" + s);
        }
        addLine("public class " + className + " implements Serializable { ");

        increaseIndent();

        addLine("private static final long serialVersionUID = 1L;");
        addLine();

        // Declarations and accessors both iterate the same field collection, so they come out in
        // the same order.
        for (Field field : type.getFields()) {
            addLine("private " + field.getTypeDeclaration() + " " + field.getJavaFieldName() + ";");
            addLine();
        }

        addLine("public " + className + "() { }");
        addLine();

        for (Field field : type.getFields()) {
            String methodName = "set" + field.getMethodSuffix();
            addJavadocLine(field.getDesc());
            for (String s : field.getFieldAnnotations()) {
                addLine("@" + s);
            }
            addLine("public void " + methodName + "(" + field.getTypeDeclaration() + " " + field.getJavaFieldName()
                    + ") {");
            increaseIndent();
            addLine("this." + field.getJavaFieldName() + " = " + field.getJavaFieldName() + ";");
            decreaseIndent();
            addLine("}");
            addLine();

            // Only fields whose declared type is exactly "boolean" get an is-prefixed getter. The
            // setter above uses the set prefix for every field.
            if (field.type.equals("boolean")) {
                methodName = "is" + field.getMethodSuffix();
            }
            else {
                methodName = "get" + field.getMethodSuffix();
            }
            addLine("public " + field.getTypeDeclaration() + " " + methodName + "() {");
            increaseIndent();
            addLine("return this." + field.getJavaFieldName() + ";");
            decreaseIndent();
            addLine("}");
            addLine();
        }

        decreaseIndent();

        addLine("}");
    }
}
