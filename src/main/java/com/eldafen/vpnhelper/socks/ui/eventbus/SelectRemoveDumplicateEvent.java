/*
 * Declares no fields or methods, so an instance carries meaning only through its type.
 */
package com.eldafen.vpnhelper.socks.ui.eventbus;

public class SelectRemoveDumplicateEvent{
}
