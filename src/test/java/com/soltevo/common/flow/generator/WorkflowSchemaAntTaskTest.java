package com.soltevo.common.flow.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soltevo.common.flow.Engine;
import com.soltevo.common.flow.EngineConfiguration;
import com.soltevo.common.flow.FlowConstants;
import com.soltevo.common.flow.MemoryPersistenceManager;
import com.soltevo.common.flow.Result;
import com.soltevo.common.flow.api.OperationState;
import com.soltevo.common.flow.tasks.DeleteTree;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * WorkflowSchemaAntTask run by Ant over the compiled flow tasks: the schema it writes validates a
 * workflow that uses them by element name, and the workflow runs.
 */
public class WorkflowSchemaAntTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void generatedSchemaValidatesAWorkflowUsingTheTasks() throws Exception {
        File build = folder.newFile("build.xml");
        File schema = new File(folder.getRoot(), "tasks.xsd");
        Files.write(build.toPath(), ("<project name='schema' default='schema'>"
                + "<taskdef name='workflow-schema' classname='" + WorkflowSchemaAntTask.class.getName() + "'/>"
                + "<target name='schema'><workflow-schema schemaFileToGenerate='${schema}'"
                + " catalogSchemaNamespace='urn:test:tasks'>"
                + "<fileset dir='${classes}' includes='com/soltevo/common/flow/tasks/*.class'/>"
                + "</workflow-schema></target></project>").getBytes(StandardCharsets.UTF_8));
        Project project = new Project();
        project.setUserProperty("schema", schema.getPath());
        project.setUserProperty("classes",
                new File(DeleteTree.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
        project.init();
        ProjectHelper.configureProject(project, build);
        project.executeTarget("schema");
        String text = new String(Files.readAllBytes(schema.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("<xs:element name=\"DeleteTree\" substitutionGroup=\"fc:Task\">"));
        assertTrue(text, text.contains("fixed=\"com.soltevo.common.flow.tasks.AcquireLock\""));

        File dir = folder.newFolder("doomed");
        String workflow = "<Operation xmlns='" + FlowConstants.WORKFLOW_SCHEMA_NAMESPACE + "' xmlns:t='urn:test:tasks'"
                + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
                + " xsi:schemaLocation='urn:test:tasks " + schema.toURI() + "' threadpool='gen'>"
                + "<Register name='dir' type='String'><Input/></Register>"
                + "<Tasks><t:DeleteTree><Input name='path' register='dir'/></t:DeleteTree></Tasks></Operation>";
        EngineConfiguration configuration = new EngineConfiguration();
        configuration.addOperation("delete", new ByteArrayInputStream(workflow.getBytes(StandardCharsets.UTF_8)));
        MemoryPersistenceManager manager = new MemoryPersistenceManager();
        manager.init();
        Engine engine = new Engine(configuration, manager);
        try {
            String id = engine.operationStart("delete", Collections.singletonMap("dir", dir.getPath())).getId();
            Result result = engine.operationResult(id);
            for (int i = 0; i < 500 && result.getState() == OperationState.RUNNING; i++) {
                Thread.sleep(20);
                result = engine.operationResult(id);
            }
            assertEquals(OperationState.COMPLETE, result.getState());
            assertFalse(dir.exists());
        } finally {
            engine.stop();
        }
    }
}
