/*
 * Callback receiving typed data bytes with their length and a flag.
 */
package com.symetia.avstream;

public interface MyCallInterface {
    void fuc(int nType, byte[] pData, int nLen, int nFlag);
}
