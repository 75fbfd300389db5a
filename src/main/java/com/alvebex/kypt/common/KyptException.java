/*
 * Exception that carries an ErrorType alongside the usual message and cause; CusAsyncTask builds
 * one when a request fails with an exception and hands it to onError.
 */
package com.alvebex.kypt.common;

public class KyptException extends Exception {
    private static final long serialVersionUID = 1L;

    private ErrorType errorType;

    public KyptException(ErrorType errorType) {
        super();
        this.errorType = errorType;
    }
    
    public KyptException(ErrorType errorType,String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.errorType = errorType;
    }
    
    public KyptException(ErrorType errorType,String detailMessage) {
        super(detailMessage);
        this.errorType = errorType;
    }

    public KyptException(ErrorType errorType,Throwable throwable) {
        super(throwable);
        this.errorType = errorType;
    }
    
    public ErrorType getErrorType() {
        return errorType;
    }
    
    /**
     * The type can be replaced after construction, so getErrorType returns the latest value set.
     */
    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }
}
