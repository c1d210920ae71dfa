/*
 * Parses command-line arguments with CliParser against the annotated Facade and executes the
 * binding on a new instance. The tests expect named parameters to reach their method arguments
 * whatever their order on the line, a global option's setter to run with null when the option is
 * absent, and validators to refuse bad or missing values with a message naming the value and the
 * option.
 */
package com.soltevo.common.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltevo.common.cli.binding.CommandBinding;
import com.soltevo.common.cli.validator.ValidationException;
import com.soltevo.common.cli.validator.ValidatorType;

import org.junit.Test;

/**
 * The CLI binding rules that the server program rests on.
 */
public class CliParserTest {

    /** A command container with one global option and one command with two parameters. */
    public static class Facade {
        public static final Command COPY = new Command("copy");
        /**
         * Starts at -2 rather than null, so a null after execution shows the setter ran with null.
         */
        Integer size = -2;
        boolean sizeSet;
        String from;
        Integer to;

        /**
         * A setter outside any command: a global option applied together with every command.
         */
        @CliParameter(option = "size", validators = ValidatorType.NUMERIC)
        public void setSize(Integer size) {
            sizeSet = true;
            this.size = size;
        }

        @CliCommand(command = "copy")
        public void copy(@CliParameter(option = "from", validators = ValidatorType.NOT_NULL) String from,
                @CliParameter(option = "to", validators = ValidatorType.NUMERIC) Integer to) {
            this.from = from;
            this.to = to;
        }
    }

    /**
     * Each call parses anew and executes on a fresh Facade, so every test starts from the initial
     * field values.
     */
    private Facade execute(String... args) throws Exception {
        Facade facade = new Facade();
        CommandBinding binding = new CliParser(new Command[] {Facade.COPY}, Facade.class).parse(args);
        binding.execute(facade);
        return facade;
    }

    @Test
    public void parametersArriveInTheirOrderAndGlobalOptionIsSet() throws Exception {
        Facade f = execute("copy", "-to", "7", "-from", "a", "-size", "12");
        assertEquals("a", f.from);
        assertEquals(Integer.valueOf(7), f.to);
        assertEquals(Integer.valueOf(12), f.size);
    }

    @Test
    public void absentGlobalOptionStillCallsItsSetterWithNull() throws Exception {
        Facade f = execute("copy", "-from", "a");
        assertTrue(f.sizeSet);
        assertNull(f.size);
        assertNull(f.to);
    }

    @Test
    public void validatorsRefuseBadValues() throws Exception {
        try {
            // "x1" fails the NUMERIC validator of -to, so no method is expected to run.
            execute("copy", "-from", "a", "-to", "x1");
            fail();
        } catch (ValidationException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("x1") && e.getMessage().contains("-to"));
        }
        try {
            // -from is absent and fails NOT_NULL; the message has to name the option.
            execute("copy", "-to", "1");
            fail();
        } catch (ValidationException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("-from"));
        }
    }
}
