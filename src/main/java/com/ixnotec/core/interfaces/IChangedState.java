/*
 * Single-method callback interface; whoever holds an implementer calls onChangedState to notify
 * it.
 */
package com.ixnotec.core.interfaces;

public interface IChangedState {
    public void onChangedState();
}
