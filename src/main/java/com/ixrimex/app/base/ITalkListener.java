package com.ixrimex.app.base;

/**
 * Listener that TalkService keeps for the talk it is running.
 */
public interface ITalkListener {
}
