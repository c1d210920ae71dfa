package com.soltevo.common.flow;

import com.soltevo.common.util.GUID;

import java.io.Serializable;

/**
 * Encapsulates the identifier type for an operation.
 */
public class OperationId implements Comparable<OperationId>, Serializable {

    /**
     * The identifier.
     */
    private GUID id;

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new operation id.
     */
    public OperationId() {
        // Each new id gets a fresh GUID; equality, hashing and ordering all delegate to it.
        id = new GUID();
    }

    /**
     * Instantiates a new operation id.
     * 
     * @param id
     *            the identifier of the operation.
     */
    public OperationId(String id) {
        this.id = new GUID(id);
    }

    /**
     * Determines whether the passed in string is a valid operation identifier.
     * 
     * @param id
     *            a candidate identifier
     * @return <code>true</code> for valid operation identifiers
     */
    public static boolean isId(String id) {
        // Used to keep client request ids from taking the form of operation ids.
        return GUID.isId(id);
    }

    /**
     * Gets the value of the operation identifier.
     * 
     * @return the operation identifier
     */
    public String getId() {
        return id.toString();
    }

    /**
     * The string representation of this operation identifier.
     */
    @Override
    public String toString() {
        return id.toString();
    }

    /**
     * Gives the hash code of this operation identifier.
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * Determines whether this operation is the same as another.
     */
    @Override
    public boolean equals(Object other) {
        // Only another OperationId with an equal GUID is equal.
        return other instanceof OperationId && id.equals(((OperationId) other).id);
    }

    /**
     * Compares this object with the specified object for order.
     */
    @Override
    public int compareTo(OperationId other) {
        return id.compareTo(other.id);
    }

}
