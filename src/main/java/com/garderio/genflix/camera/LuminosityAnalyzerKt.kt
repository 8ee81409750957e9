/*
 * Callback that LuminosityAnalyzer invokes with each frame's mean luma.
 */
package com.garderio.genflix.camera

typealias LumaListener = (luma: Double) -> Unit
