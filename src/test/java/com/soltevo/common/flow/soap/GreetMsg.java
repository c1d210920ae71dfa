/*
 * Lists log message keys for the test workflows; each constant gives a property name, looked up in
 * the bundle that the Bundle annotation names.
 */
package com.soltevo.common.flow.soap;

import com.soltevo.common.logging.Bundle;
import com.soltevo.common.logging.MessageKey;

/**
 * Message keys that the tests' workflows log through the Log task.
 */
@Bundle("com/soltevo/common/flow/soap/greet-messages")
public enum GreetMsg implements MessageKey {
    GREET_STARTED("greet.started"),
    GREET_HALFWAY("greet.halfway"),
    GREET_DONE("greet.done");

    private final String propertyName;

    GreetMsg(String propertyName) {
        this.propertyName = propertyName;
    }

    @Override
    public String getPropertyName() {
        return propertyName;
    }
}
