/*
 * Callbacks for a CusAsyncTask run; each one gets the whichTask number that identifies the
 * request.
 */
package com.alvebex.kypt.common;

public interface ITaskCallback<T> {
    public void onTaskStart(int whichTask);

    public void onTaskEnd(int whichTask);

    public void onCancel(int whichTask);

    public void onError(int whichTask, KyptException exception);

    public void onTaskDataBack(int whichTask, T t);
}
