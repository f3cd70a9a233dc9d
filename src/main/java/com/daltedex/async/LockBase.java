/*
 * Abstract base that holds only a private, empty byte array in a field named lock.
 */
package com.daltedex.async;

public abstract class LockBase {
    private byte[] lock = new byte[0];
}
