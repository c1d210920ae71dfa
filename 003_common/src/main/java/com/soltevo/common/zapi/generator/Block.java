/*
 * Reads a character stream as a series of comment blocks and the tags inside them. Each call to
 * readBlock picks up on the reader where the previous call stopped, and readBlocks keeps calling
 * it until it returns null. Inside a block, a line made of asterisks followed by "@name value"
 * starts a new Tag, and later plain lines are appended to that tag. The resulting queue of tags is
 * consumed in order by the populate methods of the other generator classes.
 */
package com.soltevo.common.zapi.generator;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class represents a block of text surrounded by the comment
 * characters.  The block may contain one or more tags
 */
class Block {

    private static final NALogger logger = NALogger.getLogger(Block.class);

    static final Pattern BEGIN_BLOCK = Pattern.compile("\\s*/\\*+\\s*");
    static final Pattern BEGIN_TAG =
        Pattern.compile("\\s*\\*+\\s*@(\\w+)\\s+(\\S.*)");
    static final Pattern CONTINUE_TAG =
        Pattern.compile("\\s*\\**\\s*([^\\s\\*@].*)");
    static final Pattern END_BLOCK = Pattern.compile("\\s*\\*+\\/.*");

    /**
     * Tags are kept in the order they are read, because the populate methods rely on that order to
     * decide where one definition ends.
     */
    private Queue<Tag> tags = new LinkedList<Tag>();

    private Block() { }

    private void addTag(Tag tag) {
        tags.add(tag);
    }

    Queue<Tag> getTags() {
        return tags;
    }

    static List<Block> readBlocks(BufferedReader reader) throws IOException {
        List<Block> blocks = new ArrayList<Block>();
        for (Block block = readBlock(reader); block != null; block =
                readBlock(reader)) {
            blocks.add(block);
        }
        return blocks;
    }

    /**
     * Returns the block when its closing line is reached. At end of input it returns whatever
     * block is still open, which is null if no opening line was seen, and that null ends the loop
     * in readBlocks.
     */
    private static Block readBlock(BufferedReader reader) throws IOException {
        Block block = null;
        Tag tag = null;
        for (String line = reader.readLine(); line != null; line =
                reader.readLine()) {
            // Replace all white space sequences with a single space character.
            line = line.replaceAll("\\s+", " ");
            Matcher blockBegin = BEGIN_BLOCK.matcher(line);
            Matcher tagBegin = BEGIN_TAG.matcher(line);
            Matcher tagCont = CONTINUE_TAG.matcher(line);
            Matcher blockEnd = END_BLOCK.matcher(line);
            if (blockBegin.matches()) {
                assert block == null;
                block = new Block();
                continue;
            }
            if (blockEnd.matches()) {
                return block;
            }

            if (tagBegin.matches()) {
                // Resetting the tag first means continuation lines are thrown away instead of
                // being added to the previous tag. This applies after an unrecognised tag and
                // after a tag line that falls outside any block.
                tag = null;
                try {
                    if (block != null) {
                        tag = new Tag(tagBegin.group(1), tagBegin.group(2));
                        block.addTag(tag);
                    }
                }

                catch (IllegalArgumentException e) {
                    // The catch shows that the Tag constructor rejects some names with
                    // IllegalArgumentException. Such tags are only logged at debug level and are
                    // left out of the block.
                    logger.debug(MsgKey.ZAPI_GENERATOR_UNKNOWN_TAG,
                        tagBegin.group(1));
                }
            }
            else if (tagCont.matches()) {
                if (tag != null) {
                    tag.append(tagCont.group(1));
                }
            }
        }
        return block;
    }

}
