// Stand-in for Tencent MTA analytics' start failure (com.tencent.stat.MtaSDkException), which no registry serves.
package com.tencent.stat;

public class MtaSDkException extends Exception {
    public MtaSDkException(String message) {
        super(message);
    }
}
