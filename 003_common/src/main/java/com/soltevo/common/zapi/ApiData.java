package com.soltevo.common.zapi;

import com.soltevo.common.MsgKey;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Meta-data of a request class: its API name and its @Input and @Output members, read once per
 * class and kept.
 */
final class ApiData {
    private static Map<Class<?>, ApiData> apis = new HashMap<Class<?>, ApiData>();

    String zapiName;
    Map<String, FieldData> inputFields;
    Map<String, FieldData> outputFields;

    private ApiData(Class<?> javaClass) {
        Api api = javaClass.getAnnotation(Api.class);
        if (api == null) {
            throw new ZAPIRunnerException(ZAPIRunner.logger.error(MsgKey.ZAPI_RUNNER_CLASS_NOT_ZAPI_REQUEST, javaClass));
        }
        if (api.value().length() > 0) {
            zapiName = api.value();
        } else {
            zapiName = ZAPIRunner.javaToZapi(javaClass.getSimpleName());
        }
        inputFields = new HashMap<String, FieldData>();
        outputFields = new HashMap<String, FieldData>();
        // Only declared methods are scanned, as for typedefs.
        for (Method m : javaClass.getDeclaredMethods()) {
            boolean optional = m.isAnnotationPresent(Optional.class);
            Input input = m.getAnnotation(Input.class);
            if (input != null) {
                FieldData fieldData = new FieldData(m, input.value(), optional);
                if (inputFields.containsKey(fieldData.getZapiFieldName())) {
                    throw new ZAPIRunnerException(ZAPIRunner.logger.error(MsgKey.ZAPI_RUNNER_INPUT_FIELD_DECLARED_TWICE, fieldData.getZapiFieldName(), javaClass));
                }
                inputFields.put(fieldData.getZapiFieldName(), fieldData);
            }
            Output output = m.getAnnotation(Output.class);
            if (output != null) {
                FieldData fieldData = new FieldData(m, output.value(), optional);
                if (outputFields.containsKey(fieldData.getZapiFieldName())) {
                    throw new ZAPIRunnerException(ZAPIRunner.logger.error(MsgKey.ZAPI_RUNNER_OUTPUT_FIELD_DECLARED_TWICE, fieldData.getZapiFieldName(), javaClass));
                }
                outputFields.put(fieldData.getZapiFieldName(), fieldData);
            }
        }
    }

    static ApiData getApiData(Object request) {
        return getApiData(request.getClass());
    }

    static synchronized ApiData getApiData(Class<?> clazz) {
        ApiData apiData = apis.get(clazz);
        if (apiData == null) {
            apiData = new ApiData(clazz);
            apis.put(clazz, apiData);
        }
        return apiData;
    }
}
