/*
 * Empty abstract base, with no members, for platform callback classes.
 */
package com.engine.platformsystemaos;

public abstract class PlatformCallbackBase
{
}
