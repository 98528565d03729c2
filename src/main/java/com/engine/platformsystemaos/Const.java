package com.engine.platformsystemaos;

public class Const
{
	// Sign in with Apple's authorize endpoint
	public static final String AUTH_APPLE_URL = "https://appleid.apple.com/auth/authorize";
}
