/*
 * Callback that asks the UI to reset when no documents remain.
 */
package com.branerix.idm.helpers.listeners;

public interface IImageListener{
    void noDocumentsResetUI();
}
