package com.soltevo.common.flow.soap;

import com.soltevo.common.flow.api.OperationResult;

import javax.xml.bind.annotation.XmlType;

/**
 * Result of a greeting: the operation result plus the workflow's output greeting.
 */
@XmlType(name = "greetResultType")
public class GreetResult extends OperationResult {
    private static final long serialVersionUID = 1L;
    private String greeting;

    public String getGreeting() {
        return greeting;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }
}
