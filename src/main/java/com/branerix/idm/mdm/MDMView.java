/*
 * Declares one callback that receives an error message text to show.
 */
package com.branerix.idm.mdm;

public interface MDMView {

    void showError(String msg);
}
