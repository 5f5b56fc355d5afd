/*
 * Callback contract reporting a numeric progress value with a message.
 */
package de.talsavik.messeplaner_basislibrary.update;

interface Dmgr_manager_callback {
    void Dmgr_manager_callback_callback(long progress, String message);
}
