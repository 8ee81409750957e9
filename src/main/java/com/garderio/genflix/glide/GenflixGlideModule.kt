/*
 * Declares the app-wide Glide module, which overrides no configuration, for Glide's annotation
 * processing.
 */
package com.garderio.genflix.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class GenflixGlideModule : AppGlideModule()
