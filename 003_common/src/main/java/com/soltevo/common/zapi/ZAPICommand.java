package com.soltevo.common.zapi;

import java.util.ArrayList;
import java.util.List;

import netapp.manage.NaElement;

/**
 * One ZAPI call: the API name and its input parameters, built by ZAPIRunner and sent by a
 * ZAPIExecutor.
 */
public class ZAPICommand {
    private final String apiName;
    private final List<NaElement> parameters = new ArrayList<NaElement>();

    /**
     * @param apiName ZAPI name of the API, e.g. system-get-version
     */
    public ZAPICommand(String apiName) {
        this.apiName = apiName;
    }

    public String getApiName() {
        return apiName;
    }

    /**
     * Parameters are sent in the order they are added.
     */
    public void addParameter(NaElement parameter) {
        parameters.add(parameter);
    }

    /**
     * @return the request element: named after the API, holding the parameters
     */
    public NaElement toNaElement() {
        NaElement request = new NaElement(apiName);
        for (NaElement parameter : parameters) {
            request.addChildElem(parameter);
        }
        return request;
    }
}
