package com.soltevo.common.zapi.generator;

import com.soltevo.common.logging.NALogger;

import java.util.Queue;

/**
 * Holds one error definition: a name, a numeric code and a description. populate consumes
 * consecutive DESC tags, each one replacing the previous description. It stops at the first tag of
 * another kind without removing it, so the caller still sees that tag.
 */
class Errdef {

    private static final NALogger logger = NALogger.getLogger(Errdef.class);

    private String name;
    private int code;
    private String desc;

    Errdef(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public void populate(Queue<Tag> q) {
        logger.internal("Processing Field " + name);
        for (Tag tag = q.peek(); tag != null; tag = q.peek()) {
            if (tag.is(TagEnum.DESC)) {
                setDesc(tag.getValue());
            }
            else {
                break;
            }
            q.poll();
        }
    }

    private void setDesc(String desc) {
        this.desc = desc;

    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

}
