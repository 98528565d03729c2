/*
 * Empty abstract base, with no members, for platform event classes.
 */
package com.engine.platformsystemaos;

public abstract class PlatformEventBase
{
}
