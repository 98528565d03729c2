/*
 * Empty abstract base, with no members, for platform resource classes.
 */
package com.engine.platformsystemaos;

public abstract class PlatformResourceBase
{
}
