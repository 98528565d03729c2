/*
 * Declares a suspending contract, called like a function, for opening a URL for an ad object with
 * an intent action.
 */
package com.unity3d.ads.core.domain

import android.content.Intent
import com.unity3d.ads.core.data.model.AdObject

interface HandleOpenUrl {

    /**
     * The return type is Any, so callers get no typed result from this contract.
     */
    suspend operator fun invoke(
        adObject: AdObject,
        url: String,
        referrer: String,
        action: String = Intent.ACTION_VIEW,
        extras: Map<String, Any>? = null,
        allowFallback: Boolean = false
    ): Any
}
