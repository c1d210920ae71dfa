package com.soltevo.common.zapi;

import netapp.manage.NaElement;

/**
 * The answer to a ZAPICommand that passed.
 */
public class ZAPIResult {
    private final NaElement zapiResponse;

    /**
     * @param zapiResponse the results element of the answer, holding the outputs
     */
    public ZAPIResult(NaElement zapiResponse) {
        this.zapiResponse = zapiResponse;
    }

    public NaElement getZapiResponse() {
        return zapiResponse;
    }
}
