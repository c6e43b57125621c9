/*
 * Stand-in for the decatur core engine, which is native and not part of this repository.
 * Callers hand the core in through this interface; the stand-in core has no members.
 */
package com.zalmetix.decatur;

public interface CoreInterfaceable {
}
