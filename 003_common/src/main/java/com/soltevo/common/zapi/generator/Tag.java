/*
 * Represents one parsed tag: its TagEnum kind plus text that later lines can extend through
 * append.
 */
package com.soltevo.common.zapi.generator;

class Tag {
    private TagEnum type;
    private StringBuilder value;

    Tag(String type, String contents) {
        this.type = TagEnum.valueOf(type.toUpperCase());
        this.value = new StringBuilder(contents.trim());
    }

    void append(String contents) {
        this.value.append(" ").append(contents.trim());
    }

    TagEnum getType() {
        return type;
    }

    String getValue() {
        return value.toString();
    }

    String getFirstWord() {
        // Keeps the text before the first whitespace, e.g. "count integer" gives "count"; a
        // one-word value does not match and comes back whole.
        return getValue().replaceAll("^(\\S+)\\s.*$", "$1");
    }

    boolean is(TagEnum type) {
        return this.type.equals(type);
    }

    @Override
    public String toString() {
        return "@" + type + " " + value;
    }
}
