/*
 * Runs WorkflowSchemaAntTask in a real Ant project: writes a build file that defines the task,
 * points it at the compiled flow task classes, runs the target and checks the schema text it
 * wrote.
 */
package com.soltevo.common.flow.generator;

import static org.junit.Assert.assertTrue;

import com.soltevo.common.flow.tasks.DeleteTree;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * WorkflowSchemaAntTask run by Ant over the compiled flow tasks: the schema it writes declares an
 * element for each task.
 */
public class WorkflowSchemaAntTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void generatedSchemaDeclaresAnElementForEachTask() throws Exception {
        File build = folder.newFile("build.xml");
        File schema = new File(folder.getRoot(), "tasks.xsd");
        // ${schema} and ${classes} are resolved from the user properties set below.
        Files.write(build.toPath(), ("<project name='schema' default='schema'>"
                + "<taskdef name='workflow-schema' classname='" + WorkflowSchemaAntTask.class.getName() + "'/>"
                + "<target name='schema'><workflow-schema schemaFileToGenerate='${schema}'"
                + " catalogSchemaNamespace='urn:test:tasks'>"
                + "<fileset dir='${classes}' includes='com/soltevo/common/flow/tasks/*.class'/>"
                + "</workflow-schema></target></project>").getBytes(StandardCharsets.UTF_8));
        Project project = new Project();
        project.setUserProperty("schema", schema.getPath());
        // The class-output location of DeleteTree, so the fileset finds the compiled classes of
        // the tasks package.
        project.setUserProperty("classes",
                new File(DeleteTree.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
        // init comes before configureProject so the project is ready before the build file is read
        // into it.
        project.init();
        ProjectHelper.configureProject(project, build);
        project.executeTarget("schema");
        String text = new String(Files.readAllBytes(schema.toPath()), StandardCharsets.UTF_8);
        // Each task class should appear as an element in the fc:Task substitution group;
        // DeleteTree is checked by name.
        assertTrue(text, text.contains("<xs:element name=\"DeleteTree\" substitutionGroup=\"fc:Task\">"));
        // AcquireLock's class name should appear as a fixed attribute value.
        assertTrue(text, text.contains("fixed=\"com.soltevo.common.flow.tasks.AcquireLock\""));
    }
}
