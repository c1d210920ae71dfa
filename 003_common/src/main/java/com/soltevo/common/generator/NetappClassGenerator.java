package com.soltevo.common.generator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class provides out-of-the-box constructs for handling writing of class code
 * to file.
 * <p/>
 * Internally, all class code will be dumped into a single StringBuffer which will be
 * written to output when one of the writeCode(...) methods is called.  Since it is internally
 * stored as a StringBuffer, additional lines or arbitrary strings of text can be included
 * <p/>
 * By default, this assumes text getting written to is for formatting in Java code, and
 * provides functionality to handle Java class writing.
 *
 */
public class NetappClassGenerator {
    /**
     * Matches, in order of preference, an opening or closing tag with optional double-quoted
     * name="value" attributes (group 2 is the tag name), or else a lone "<", ">" or backslash.
     * Text outside these matches is copied through unchanged.
     */
    private static final Pattern DESC_SCRUB_PATTERN = Pattern.compile("(</?(\\w+)(?:\\s+[\\w\\_]+=\"(?:[^\"]|\\\\\")*\")*>|<|>|\\\\)");
    /**
     * Tag names are compared lower-cased; any tag not in this set is escaped rather than kept.
     */
    private static Set<String> allowedHtmlTags = new HashSet<String>();

    static {
        allowedHtmlTags.add("b");
        allowedHtmlTags.add("br");
        allowedHtmlTags.add("font");
        allowedHtmlTags.add("i");
        allowedHtmlTags.add("p");
        allowedHtmlTags.add("dd");
        allowedHtmlTags.add("dl");
        allowedHtmlTags.add("dt");
        allowedHtmlTags.add("hr");
        allowedHtmlTags.add("i");
        allowedHtmlTags.add("li");
        allowedHtmlTags.add("ol");
        allowedHtmlTags.add("p");
        allowedHtmlTags.add("samp");
        allowedHtmlTags.add("table");
        allowedHtmlTags.add("tr");
        allowedHtmlTags.add("th");
        allowedHtmlTags.add("td");
        allowedHtmlTags.add("ul");
        allowedHtmlTags.add("var");
    }

    /**
     * The internal buffer for the class code.
     */
    private StringBuffer classBuffer = new StringBuffer();

    /**
     * Because the class now gets dumped to a string buffer, indention needs to be internally
     * handled at the addLine(...) method level.  This indent buffer will manage the current
     * number of tabs
     */
    private StringBuffer currentIndent = new StringBuffer();

    /**
     * An interface which facilitates an client of this class implementing their own code formatter.
     */
    private CodeFormatter formatter;

    /**
     * The package name to place the generated class into.
     */
    private String packageName;

    /**
     * Package javadoc.
     */
    private List<String> packageComments;

    /**
     * Imports to include.
     */
    private Set<String> imports = new HashSet<String>();

    /**
     * Instantiates a new generated which will place the class into a specific package path.
     *
     * @param packageName the package path to place the class in.
     */
    public NetappClassGenerator(String packageName) {
        // Uses the stock header, four-space tab and "\n" line ending from NetappCodeFormatter.
        this(packageName, new NetappCodeFormatter());
    }

    public NetappClassGenerator(String packageName, CodeFormatter formatter) {
        this.packageName = packageName;
        this.formatter = formatter;
    }

    /**
     * Creates missing parent directories and writes with the platform default charset, closing the
     * file once the content is written.
     */
    public final void writeCode(String dirName, String fileName) throws IOException {
        File dir = new File(dirName);
        dir.mkdirs();
        Writer fileWriter = new FileWriter(new File(dir, fileName));
        try {
            writeCode(fileWriter);
        } finally {
            fileWriter.close();
        }
    }

    /**
     * Output order is fixed: file header, package javadoc (placed before the package declaration),
     * package line, sorted imports, then the class buffer. The writer is neither flushed nor
     * closed here; the caller owns it.
     */
    public void writeCode(Writer fileWriter) throws IOException {
        fileWriter.write(formatter.fileHeader() + formatter.newLine());
        if (packageComments != null && !packageComments.isEmpty()) {
            fileWriter.write("/**" + formatter.newLine());
            for (String comment : packageComments) {
                fileWriter.write(" * " + scrubJavadoc(comment) + formatter.newLine());
            }
            fileWriter.write(" */" + formatter.newLine());
        }
        fileWriter.write("package " + packageName + ";" + formatter.newLine());
        fileWriter.write(formatter.newLine());

        // Sort imports so output is always same.
        Set<String> sortedImports = new TreeSet<String>(imports);
        for (String importName : sortedImports) {
            fileWriter.write("import " + importName + ";" + formatter.newLine());
        }

        fileWriter.write(formatter.newLine());
        fileWriter.write(classBuffer.toString());
    }

    /**
     * Returns the live buffer, so anything appended to it is written out by writeCode.
     */
    public StringBuffer getClassBuffer() {
        return classBuffer;
    }

    /**
     * Writes a line formatted for the class with appropriate whitespace and a carriage return.
     *
     * @param line text to write to the class
     */
    protected void addLine(String line) {
        // Indentation is applied only here and in addIndent; addText writes none.
        classBuffer.append(currentIndent);
        classBuffer.append(line);
        classBuffer.append(formatter.newLine());
    }

    /**
     * Lines are written in insertion order and scrubbed like any other javadoc.
     */
    protected void addPackageJavadoc(String comment) {
        if (packageComments == null) {
            packageComments = new ArrayList<String>();
        }
        packageComments.add(comment);
    }

    /**
     * Adds a single empty line.
     */
    protected void addLine() {
        classBuffer.append(formatter.newLine());
    }

    /**
     * An unique string may be added to this generated source to run a report over with a script such as
     * the following.
     * <p/>
     * <pre>
     * rm -rf $1/diff.report
     * find -name $1 | xargs cat | sort | uniq -u | sed -e 's/__GUID__//g' > $1/diff.report
     * </pre>
     * <p/>
     * This script will find and sort all guids found in multiple files within a directory.
     * Note in the script that any guids at the beginning of lines (comments) are scrubbed.
     *
     * @param guid A guid string such as RankingService0.ModelOwner
     */
    protected void addGuidLine(String guid) {
        // With the default formatter this emits, for example, "// __GUID__
        // RankingService0.ModelOwner".
        addLine("// " + formatter.guid() + " " + guid);
    }

    /**
     * Target of the DESC_SCRUB_PATTERN; handles arbitrary replacement of tags and special characters
     * within descriptions with escaped versions.
     * <p/>
     * This implementation handles the desc tag as being formatted in html elements.  It escapes
     * arbitrary text, replacing < with &lt; and > with &gt; while leaving approved html tags intact.
     *
     * @param comment The javadoc comment to scrub.
     * @return The scrubbed comment.
     */
    protected String scrubJavadoc(String comment) {
        StringBuffer buffer = new StringBuffer();

        // A null comment is scrubbed as an empty string and yields "".
        Matcher m = DESC_SCRUB_PATTERN.matcher((comment != null) ? comment : "");
        while (m.find()) {
            // Listed tags are copied verbatim, so "<b>bold</b>" stays as is, while "<script>"
            // becomes "&lt;script&gt;" and "a < b" becomes "a &lt; b".
            if (m.group(2) != null && allowedHtmlTags.contains(m.group(2).toLowerCase())) {
                m.appendReplacement(buffer, Matcher.quoteReplacement(m.group(1)));
            } else {
                // The backslash replacement is unescaped twice, once by replaceAll and again by
                // appendReplacement, so each backslash in the comment ends up as two in the
                // output.
                String rep = m.group(1)
                        .replaceAll("<", "&lt;")
                        .replaceAll(">", "&gt;")
                        .replaceAll("\\\\", "\\\\\\\\\\\\\\\\")
                        .replace("$", "\\$");
                m.appendReplacement(buffer, rep);
            }
        }
        m.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * Adds a javadoc block with one line per entry of the list, each entry scrubbed
     * with scrubJavadoc(...).
     *
     * @param comments A list of String description.
     */
    protected void addJavadoc(List<String> comments) {
        addLine("/**");
        for (String line : comments) {
            addLine(" * " + scrubJavadoc(line));
        }
        addLine(" */");
    }

    /**
     * A single string addition modifier of addJavadoc(...).
     *
     * @param comment javadoc comment.
     */
    protected void addJavadocLine(String comment) {
        addLine("/**");
        addLine(" * " + scrubJavadoc(comment));
        addLine(" */");
    }

    /**
     * Appends the text to the current buffer only.  Does not handle any indent or carriage return.
     *
     * @param text text to write to the class
     */
    protected void addText(String text) {
        classBuffer.append(text);
    }

    /**
     * Add the indention to the current buffer location before another text addition.
     * Used for post-prefixing whitespace before writing text on the same line.
     */
    protected void addIndent() {
        classBuffer.append(currentIndent);
    }

    /**
     * Resets the indention to none.
     */
    protected void zeroIndent() {
        currentIndent.setLength(0);
    }

    protected void increaseIndent() {
        currentIndent.append(formatter.tab());
    }

    protected void decreaseIndent() {
        try {
            // Assumes tab() returns the same text on every call. With less indent than one tab the
            // start index goes negative, delete throws, the message is printed and the indent is
            // left unchanged.
            currentIndent.delete(currentIndent.length() - formatter.tab().length(), currentIndent.length());
        } catch (StringIndexOutOfBoundsException e) {
            System.out.println("Too many decrease indents called.");
        }
    }

    protected void addImport(String fullTypeName) {
        // Names without a dot, such as primitives, are ignored. Only an exact package match is
        // skipped, so java.lang.reflect types are still imported, and a nested name like
        // "java.util.Map.Entry" is imported as given. The set drops repeats.
        int index = fullTypeName.lastIndexOf('.');
        if (index != -1) {
            String importPackageName = fullTypeName.substring(0, index);

            // Don't add to import list if it is from java.lang or is part of the current package.
            if (!importPackageName.equals(packageName) && !importPackageName.equals("java.lang")) {
                imports.add(fullTypeName);
            }
        }
    }

    // Utility methods.

    /**
     * Simple translation from a field name to class name.
     *
     * @param fieldName name of the field
     * @return name of the derived class
     */
    protected String toClassName(String fieldName) {
        // Requires a non-empty name; "fooBar" gives "FooBar".
        return fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
    }

    /**
     * Simple translation from a class name to a variable name
     *
     * @param className name of the class
     * @return name of the derived variable (instance of the class)
     */
    protected String toVariableName(String className) {
        // Requires a non-empty name; "FooBar" gives "fooBar".
        return className.substring(0, 1).toLowerCase() + className.substring(1);
    }

    /**
     * Removes underscores from the name by uppercasing the substring following the underscore.
     *
     * @param name name to be converted to java identifier.
     * @return java identifier
     */
    protected String toJavaName(String name) {
        // Each underscore is removed and the next character upper-cased. The string shrinks by
        // one, so i then points at that upper-cased character. "max_retry_count" gives
        // "maxRetryCount" and "a__b" gives "a_b". An underscore may not be last, since substring(i
        // + 1, i + 2) would run past the end.
        for (int i = 0; i < name.length(); i++) {
            if ((name.charAt(i)) == '_') {
                name = name.substring(0, i) + name.substring(i + 1, i + 2).toUpperCase() + name.substring(i + 2);
            }
        }
        return name;
    }

    /**
     * Returns the last package identifier from the name (everything after the last period).
     *
     * @param packageName the full package name
     * @return the last identifier of the package name
     */
    protected String finalPackageName(String packageName) {
        // With no dot, lastIndexOf returns -1 and the whole name comes back; "com.soltevo.common"
        // gives "common".
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }
}
