/*
 * Callback interface with two no-argument outcomes, confirm and cancel.
 */
package com.alvolix.callback;

public interface ConfirmListener {

    void confirm();

    void cancel();

}
