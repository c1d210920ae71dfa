/*
 * Runs the workflow engine on two persistence back ends, both Derby databases under one temporary
 * folder: the embedded manager, which creates its own store, and the JDBC manager over a
 * DataSource whose three tables dataSource creates first. Every test gets engines from embedded or
 * jdbc, which give the manager its settings and call init before FlowTestTasks.start. Several
 * tests stop an engine and start another on the same database to check what was stored. The static
 * counters and semaphores of FlowTestTasks outlive each test, so tests that read them reset them
 * first.
 */
package com.soltevo.common.flow;

import static com.soltevo.common.flow.FlowTestTasks.NS;
import static com.soltevo.common.flow.FlowTestTasks.RUN;
import static com.soltevo.common.flow.FlowTestTasks.T;
import static com.soltevo.common.flow.FlowTestTasks.await;
import static com.soltevo.common.flow.FlowTestTasks.config;
import static com.soltevo.common.flow.FlowTestTasks.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltevo.common.flow.FlowTestTasks.Block;
import com.soltevo.common.flow.FlowTestTasks.Retry;
import com.soltevo.common.flow.api.OperationState;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.derby.jdbc.EmbeddedDataSource;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The workflow engine on embedded Derby persistence and on JDBC persistence over a DataSource
 * (Derby in a temporary folder): state across restarts, encrypted registers, locks, scavenging.
 */
public class FlowPersistenceTest {

    /**
     * One folder serves the whole class, so each database stays on disk for the rest of the run.
     * The class rule wraps derbyHome and shutdownDerby, so Derby is shut down before the folder is
     * deleted.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Value of derby.system.home before this class set it; null means it was unset, and
     * shutdownDerby then clears the property instead of restoring it.
     */
    private static String previousHome;

    /**
     * Hello turns register who into greeting with the fixed prefix, so who=World gives "Hello
     * World". Retry fails on its first call with delay 1, which pauses the operation after
     * checkpoint greeted. The IGNOREd Fail lets the operation complete with one
     * FLOW_OPERATION_TASK_FAILURE_IGNORED message.
     */
    private static final String HELLO = "<Operation " + NS + " threadpool='p'>"
            + "<Register name='who' type='String'><Input/></Register>"
            + "<Register name='greeting' type='String'><Output/></Register><Tasks>"
            + "<Task classname='" + T + "Hello'><Input name='name' register='who'/><Input name='prefix'>Hello</Input>"
            + "<Output name='greeting'/></Task><Checkpoint name='greeted'/>"
            + "<Task classname='" + T + "Retry'><Input name='failures'>1</Input><Input name='delay'>1</Input></Task>"
            + "<Task classname='" + T + "Fail' failureStrategy='IGNORE'/></Tasks></Operation>";

    /**
     * The first operation takes lock vol1 and keeps it while Block waits, so a second operation
     * started meanwhile cannot get the lock.
     */
    private static final String LOCK = "<Operation " + NS + " threadpool='p'><Tasks>"
            + "<Task classname='com.soltevo.common.flow.tasks.AcquireLock'><Input name='key'>vol1</Input></Task>"
            + "<Task classname='" + T + "Block'/></Tasks></Operation>";

    /**
     * The failing task sends the operation to its abort tasks at checkpoint undo. The abort Fail
     * runs only when breakAbort is true; the scavenger test expects FAILED when it is false and
     * INCOMPLETE when it is true.
     */
    private static final String FAIL = "<Operation " + NS + " threadpool='p'>"
            + "<Register name='breakAbort' type='Boolean'><Input/></Register><Tasks><Checkpoint abortPoint='undo'/>"
            + "<Task classname='" + T + "Fail'/></Tasks><AbortTasks><Checkpoint name='undo'/>"
            + "<Task classname='" + T + "Fail' if='breakAbort'/></AbortTasks></Operation>";

    /**
     * Fail calls itself 60 times before throwing, so the stored failure comes from a long stack.
     */
    private static final String DEEP = "<Operation " + NS + " threadpool='p'><Tasks>"
            + "<Task classname='" + T + "Fail'><Input name='depth'>60</Input></Task></Tasks></Operation>";

    @BeforeClass
    public static void derbyHome() {
        previousHome = System.getProperty("derby.system.home");
        System.setProperty("derby.system.home", folder.getRoot().getPath());
    }

    @AfterClass
    public static void shutdownDerby() {
        try {
            // An empty database name with shutdown=true stops the whole Derby system, releasing
            // its files before the folder is removed.
            DriverManager.getConnection("jdbc:derby:;shutdown=true");
        } catch (SQLException e) {
            // Derby reports a successful shutdown as an exception
        }
        if (previousHome == null) {
            System.clearProperty("derby.system.home");
        } else {
            System.setProperty("derby.system.home", previousHome);
        }
    }

    private static Properties settings(String... keysAndValues) {
        Properties properties = new Properties();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Reads key/value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
            // last key.
            properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return properties;
    }

    /**
     * Every value is stored as a String; a test that needs a Boolean register, as in the scavenger
     * test, builds its map by hand.
     */
    private static Map<String, Object> params(String... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Engine embedded() {
        return embedded("hello", HELLO);
    }

    private static Engine embedded(String definitionName, String definition) {
        // Every call points at the same storage location, so a second engine opens the database
        // the first one wrote; the restart test depends on this.
        Properties properties = settings("flow.persistence.embedded.storageLocation", folder.getRoot().getPath());
        EmbeddedDerbyPersistenceManager manager = new EmbeddedDerbyPersistenceManager();
        manager.setApplicationContext(new com.soltevo.common.util.ConfigBundle(properties));
        manager.init();
        return FlowTestTasks.start(config(definitionName, definition), manager, properties);
    }

    @Test
    public void embeddedDerbyCreatesItsTablesAndKeepsStateAcrossARestart() throws Exception {
        // HELLO runs in other tests too, so the greeting list and the retry count start from zero
        // here.
        RUN.clear();
        Retry.CALLS.set(0);
        Engine engine = embedded();
        String id;
        try {
            id = engine.operationStart("hello", params("who", "World", "clientRequestId", "derby-1")).getId();
            // Waits up to 10 seconds for Retry's first, failing call, which means the operation is
            // past checkpoint greeted and paused, before the engine is stopped.
            long deadline = System.currentTimeMillis() + 10000;
            while (Retry.CALLS.get() == 0 && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
        } finally {
            engine.stop();
        }
        assertTrue(new File(folder.getRoot(), "crashdb").isDirectory());

        // a new engine on the same database resumes the paused operation after its checkpoint
        engine = embedded();
        try {
            // Looked up by the client request id given at start; the check on getId shows it leads
            // to the same operation.
            Result result = await(engine, "derby-1");
            assertEquals(OperationState.COMPLETE, result.getState());
            assertEquals(id, result.getId());
            assertEquals(Collections.singletonMap("greeting", "Hello World"), result.getOutput());
            assertEquals(Arrays.asList("FLOW_OPERATION_TASK_FAILURE_IGNORED"), keys(result));
            // Only one greeting: after the restart, Hello did not run again.
            assertEquals(Arrays.asList("Hello World"), RUN);
            // Two calls: the failing one before the stop and the succeeding one after the restart.
            assertEquals(2, Retry.CALLS.get());
        } finally {
            engine.stop();
        }
        // A third engine still reads the finished operation's output from the database.
        engine = embedded();
        try {
            assertEquals(Collections.singletonMap("greeting", "Hello World"), engine.operationResult(id).getOutput());
        } finally {
            engine.stop();
        }
    }

    @Test
    public void embeddedDerbyKeepsTheMessageOfATaskThatFailsFromADeepStack() throws Exception {
        Engine engine = embedded("deep", DEEP);
        try {
            Result result = await(engine, engine.operationStart("deep", params()).getId());
            assertEquals(OperationState.FAILED, result.getState());
            // The failure message is found by its key's position, since other messages may come
            // before it.
            int failedAt = keys(result).indexOf("FLOW_OPERATION_FAILED");
            assertTrue(failedAt >= 0);
            String failed = result.getMessages().get(failedAt).getMessage();
            assertTrue(failed, failed.contains("boom"));
        } finally {
            engine.stop();
        }
    }

    private static EmbeddedDataSource dataSource(String name) throws SQLException {
        EmbeddedDataSource dataSource = new EmbeddedDataSource();
        dataSource.setDatabaseName(new File(folder.getRoot(), name).getPath());
        // "create" makes Derby create the database on the first connection.
        dataSource.setCreateDatabase("create");
        Connection connection = dataSource.getConnection();
        try {
            Statement statement = connection.createStatement();
            // client_request_id holds at most 255 characters, which the save-failure test goes
            // beyond with 300.
            statement.executeUpdate("CREATE TABLE flow_context (operation_id char(32) primary key,"
                    + " client_request_id varchar(255), type varchar(255) not null, create_time timestamp not null,"
                    + " state varchar(16), hold_until_time timestamp, checkpoint_time timestamp,"
                    + " checkpoint varchar(255), abort_checkpoint varchar(255), retry_count integer,"
                    + " cancel smallint, registers blob not null, task_exception blob, abort_exception blob)");
            statement.executeUpdate("CREATE TABLE flow_log (operation_id char(32) not null, log_timestamp timestamp,"
                    + " level varchar(16), message varchar(2048), location varchar(255), key_class varchar(255),"
                    + " key_value varchar(255), thread varchar(255), parameters clob)");
            // lock_key is the primary key, so the table can hold only one row per lock key.
            statement.executeUpdate("CREATE TABLE flow_lock (operation_id char(32) not null,"
                    + " lock_key varchar(255) not null, primary key(lock_key))");
        } finally {
            connection.close();
        }
        // Later connections open the existing database instead of asking to create it.
        dataSource.setCreateDatabase(null);
        return dataSource;
    }

    private static Engine jdbc(EmbeddedDataSource dataSource, String definitionName, String definition, String... settings) {
        Properties properties = settings(settings);
        JDBCPersistenceManager manager = new JDBCPersistenceManager(dataSource, Types.BLOB);
        manager.setApplicationContext(new com.soltevo.common.util.ConfigBundle(properties));
        manager.init();
        return FlowTestTasks.start(config(definitionName, definition), manager, properties);
    }

    @Test
    public void jdbcPersistenceOverADataSourceEncryptsRegistersAndLocks() throws Exception {
        RUN.clear();
        Retry.CALLS.set(0);
        EmbeddedDataSource dataSource = dataSource("jdbc");
        // Encryption is turned on only for this first engine; the lock part below runs without it.
        Engine engine = jdbc(dataSource, "hello", HELLO, "flow.persistence.encryption.enable", "true");
        try {
            Result result = await(engine, engine.operationStart("hello", params("who", "World")).getId());
            assertEquals(OperationState.COMPLETE, result.getState());
            assertEquals(Collections.singletonMap("greeting", "Hello World"), result.getOutput());
            assertEquals(Arrays.asList("Hello World"), RUN);

            Connection connection = dataSource.getConnection();
            try {
                PreparedStatement statement = connection.prepareStatement(
                        "SELECT registers FROM flow_context WHERE operation_id = ?");
                statement.setString(1, result.getId());
                ResultSet rows = statement.executeQuery();
                assertTrue(rows.next());
                // Decoding as ISO-8859-1 turns each byte into one character, so the plain text
                // "World" would show up in the string if it were stored unencrypted.
                byte[] registers = rows.getBytes(1);
                assertFalse(new String(registers, "ISO-8859-1").contains("World"));
                // The ObjectInputStream constructor reads the serialization header at once and
                // throws StreamCorruptedException if it is not there.
                try {
                    new ObjectInputStream(new ByteArrayInputStream(registers));
                    throw new AssertionError("the registers are stored plain");
                } catch (java.io.StreamCorruptedException e) {
                    // expected: no serialization header
                }
            } finally {
                connection.close();
            }
        } finally {
            engine.stop();
        }

        // Removes permits left over from earlier runs, so the semaphores count only this run's
        // events.
        Block.STARTED.drainPermits();
        Block.PROCEED.drainPermits();
        engine = jdbc(dataSource, "lock", LOCK);
        try {
            String first = engine.operationStart("lock", params()).getId();
            // Once STARTED is released, the first operation is inside Block and holds vol1.
            assertTrue(Block.STARTED.tryAcquire(10, TimeUnit.SECONDS));
            Result second = await(engine, engine.operationStart("lock", params()).getId());
            assertEquals(OperationState.FAILED, second.getState());
            assertTrue(second.getMessages().get(0).getMessage().contains("Lock vol1 is held by lock operation " + first));
            // Two permits: one for the first operation and one for the third, which also runs
            // Block.
            Block.PROCEED.release(2);
            // When the first operation completes, vol1 is free again, so the third can take it.
            assertEquals(OperationState.COMPLETE, await(engine, first).getState());
            assertEquals(OperationState.COMPLETE, await(engine, engine.operationStart("lock", params()).getId()).getState());
        } finally {
            // Extra permits let any task still in Block finish if an assertion failed, before the
            // engine stops.
            Block.PROCEED.release(10);
            engine.stop();
        }
    }

    /**
     * The timeout fails the test if the engine kept retrying the save instead of throwing.
     */
    @Test(timeout = 30000)
    public void aSaveThatFailsEveryTimeIsThrownNotRetriedForever() throws Exception {
        Engine engine = jdbc(dataSource("toolong"), "hello", HELLO);
        // 300 characters, more than the 255 the client_request_id column allows.
        char[] tooLong = new char[300];
        Arrays.fill(tooLong, 'x');
        try {
            engine.operationStart("hello", params("who", "World", "clientRequestId", new String(tooLong)));
            fail();
        } catch (FlowException expected) {
            // The database rejects the too-long value with SQLDataException, which the engine
            // passes up as the cause.
            assertTrue(expected.getCause() instanceof SQLDataException);
        } finally {
            engine.stop();
        }
    }

    @Test
    public void scavengerRemovesFinishedOperationsOlderThanTheirLifetime() throws Exception {
        EmbeddedDataSource dataSource = dataSource("scavenge");
        Engine engine = jdbc(dataSource, "fail", FAIL);
        String failed;
        String incomplete;
        try {
            Map<String, Object> parameters = new HashMap<String, Object>();
            // A Boolean, as the breakAbort register is declared, so the first operation's abort
            // skips its Fail.
            parameters.put("breakAbort", false);
            failed = engine.operationStart("fail", parameters).getId();
            parameters.put("breakAbort", true);
            incomplete = engine.operationStart("fail", parameters).getId();
            assertEquals(OperationState.FAILED, await(engine, failed).getState());
            assertEquals(OperationState.INCOMPLETE, await(engine, incomplete).getState());
        } finally {
            engine.stop();
        }
        // A short wait so both finished operations are older than the lifetime of 0 given next.
        Thread.sleep(50);

        // Lifetime 0 makes every finished operation old enough to remove; scavenge interval 1 runs
        // the scavenger often; scavengeIncomplete false keeps INCOMPLETE operations.
        engine = jdbc(dataSource, "fail", FAIL, "flow.persistence.contextLifetime", "0",
                "flow.persistence.scavengeInterval", "1", "flow.persistence.scavengeIncomplete", "false");
        try {
            long deadline = System.currentTimeMillis() + 10000;
            // Waits up to 10 seconds for the scavenger to remove the FAILED operation, which then
            // reads as INVALID_ID.
            while (engine.operationResult(failed).getState() != OperationState.INVALID_ID
                    && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            assertEquals(OperationState.INVALID_ID, engine.operationResult(failed).getState());
            // The INCOMPLETE operation remains because scavengeIncomplete is false.
            assertEquals(OperationState.INCOMPLETE, engine.operationResult(incomplete).getState());
        } finally {
            engine.stop();
        }
    }
}
