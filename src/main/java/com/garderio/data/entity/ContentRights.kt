/*
 * Content access levels, serialized by their exact lowercase constant names.
 */
package com.garderio.data.entity

enum class ContentRights {
    free, free_drm, free_nodrm, premium, premium_drm
}
