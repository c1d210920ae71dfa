package com.soltevo.common.zapi.generator;

import com.soltevo.common.MsgKey;
import com.soltevo.common.generator.NetappClassGenerator;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ClassUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Collects the types defined under one namespace name and writes their Java sources. Types are
 * keyed and sorted by their defined name, and the first definition of a name wins.
 * generateClassFiles begins with every Api type and follows getReferencedTypes until nothing new
 * turns up, so a type no Api reaches is never written. Each category seen among the written types
 * then gets one package-info file.
 */
class Namespace {

    private static final NALogger logger =
        NALogger.getLogger(Namespace.class);

    private String name;
    private Map<String, Type> types =
        new TreeMap<String, Type>();
    private ZapiGenerator generator;

    Namespace(ZapiGenerator generator, String name) {
        this.generator = generator;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getJavaName() {
        return name.replaceAll("-", "");
    }

    /**
     * A namespace "foo-bar" under a generator package "a.b" gives "a.b.foobar". With no generator
     * package the result is just "foobar".
     */
    public String getPackageName() {
        return (generator.getPackageName() != null ?
                generator.getPackageName() + "." : "") +
            getJavaName();
    }

    public void addType(Type type) {
        // A duplicate name is logged as an error and the new definition is dropped. The first one
        // stays.
        if (types.containsKey(type.getName())) {
            logger.error(MsgKey.ZAPI_GENERATOR_REDEFINE_TYPE,
                type.getName(), this.name);
        }
        else {
            this.types.put(type.getName(), type);
        }
    }

    public Collection<Type> getTypes() {
        return this.types.values();
    }

    public Type getType(String name) {
        return this.types.get(name);
    }

    public void generateClassFiles(File baseDir) throws IOException {
        logger.info(MsgKey.ZAPI_GENERATOR_WRITING_NAMESPACE, name);

        // These TreeSets order and remove duplicates through compareTo. Types are therefore
        // written in sorted order, and categories are grouped by name.
        Set<Type> selectedTypes = new TreeSet<Type>();
        Queue<Type> workQueue = new LinkedList<Type>();
        Set<Category> categories = new TreeSet<Category>();

        for (Type type : types.values()) {
            if (type instanceof Api) {
                selectedTypes.add(type);
            }
        }

        workQueue.addAll(selectedTypes);

        for (Type referent = workQueue.poll(); referent != null;
                referent = workQueue.poll()) {

            // A type is queued only the first time it is added to the selected set. This makes the
            // walk end even when types refer to each other in a cycle.
            for (Type referee : referent.getReferencedTypes()) {
                if (!selectedTypes.contains(referee)) {
                    selectedTypes.add(referee);
                    workQueue.add(referee);
                }
            }
        }

        for (Type type : selectedTypes) {
            File outputDir = new File(baseDir,
                    ClassUtils.classNameToFilePath(type.getPackageName()));

            // The directory follows each type's own package. Failing to create it stops the whole
            // namespace with an IOException.
            if (!outputDir.exists() && !outputDir.mkdirs()) {
                throw new IOException("Unable to create package directory "
                    + outputDir);
            }
            TypeGenerator typeGenerator = new TypeGenerator(type);
            typeGenerator.writeCode(outputDir.getPath(),
                type.getJavaName() + ".java");
            categories.add(type.getCategory());
        }

        for (Category cat : categories) {
            // Each category gets a package-info.java in the namespace package plus the category's
            // hyphen-free name.
            String packageName = this.getPackageName() + "." +
                cat.getJavaName();
            CategoryInfoGenerator catGenerator =
                new CategoryInfoGenerator(packageName, cat);
            File outputDir = new File(baseDir,
                ClassUtils.classNameToFilePath(packageName));
            catGenerator.writeCode(outputDir.getPath(), "package-info.java");
        }
    }

    @Override
    public String toString() {
        return this.getName();
    }

    /**
     * Builds a package-info whose Javadoc is the category synopsis. When a discussion exists, it
     * follows after a horizontal rule and a bold "Discussion" label.
     */
    private class CategoryInfoGenerator extends NetappClassGenerator {

        CategoryInfoGenerator(String packageName, Category category) {
            super(packageName, ZapiGenerator.FORMATTER);
            this.addPackageJavadoc(category.getSynopsis());
            if (category.getDiscussion() != null) {
                this.addPackageJavadoc("<hr>");
                this.addPackageJavadoc("<b>Discussion</b>: ");
                this.addPackageJavadoc(category.getDiscussion());
            }
        }
    }

}
