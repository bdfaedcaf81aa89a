/*
 * Declares an empty final class with no fields or methods.
 */
package com.lanlarex;

public final class LanlaRexApp_ComponentTreeDeps {
}
